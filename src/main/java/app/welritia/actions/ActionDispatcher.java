/*
 * Handles a big-player button tap according to the kind fixed at construction. Every action goes
 * through the Main activity passed in.
 */
package app.welritia.actions;

import android.view.View;

import app.playlist.CollectionType;
import app.ui2.EqualizerPage;
import app.ui2.PlaylistMenuAction;
import sylario.lkmp.Main;

/**
 * Big-player buttons: 0 opens the equalizer of the current track, 1 downloads the current
 * playlist (the same action, with its level check, as the playlist menu), 2 closes the player
 * and shows all playlists.
 */
public final class ActionDispatcher implements View.OnClickListener {
    public final Main main;
    public final int kind;

    public ActionDispatcher(Main main, int kind) {
        this.main = main;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                // The big player is hidden before the equalizer page is shown on the root content,
                // keyed by the current playlist's cacheKey.
                main.hideBigPlayer();
                new EqualizerPage(main.getRootContent(), main.currentPlaylist.cacheKey, false).show();
                return;
            case 1:
                // The big player stays open for this action.
                new PlaylistMenuAction(main.audioMenuController, main.mainPlaylist, 4).perform();
                return;
            // Every kind other than 0 and 1 lands here: the open-playlist flag is cleared and the
            // list is filtered back to all collections.
            default:
                main.hideBigPlayer();
                main.getActionController().setVariable("isCurrentPlaylistOpen", false);
                main.isTransitioning = false;
                main.applyListFilter(CollectionType.ALL);
        }
    }
}
