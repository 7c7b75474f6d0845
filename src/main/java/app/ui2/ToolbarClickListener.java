/*
 * Handles the playlist card toolbar. Kind 0 closes the window. Kind 1 hands the visible playlist
 * to the play session. Kind 2 opens the menu of the first playlist. Any other kind edits the
 * card's playlist when it can be edited, or else toggles the subscription and updates the add
 * button.
 */
package app.ui2;

import android.view.View;
import android.view.ViewGroup;
import app.dialog.ConfirmAction;
import app.audio.model.Playlist;
import app.base.AudioPlayerState;
import kotlin.jvm.internal.Intrinsics;
import app.playlist.AudioAdapter;
import app.skin.ActionBinder;
import app.playback.MediaServiceBase;
import app.playback.PlaybackController;

public final class ToolbarClickListener implements View.OnClickListener {
    public final PlaylistCardPage owner;
    public final int kind;

    public ToolbarClickListener(PlaylistCardPage owner, int i) {
        this.kind = i;
        this.owner = owner;
    }

    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AudioPlayerState state = owner;
                Intrinsics.checkNotNullParameter(state, "this$0");
                state.hideWindow();
                return;
            case 1:
                PlaylistCardPage page = owner;
                Intrinsics.checkNotNullParameter(page, "this$0");
                AudioMenuController controller = page.getPlaylistManager();
                MediaServiceBase service = controller.player;
                // Throws when the controller has no player attached.
                Intrinsics.checkNotNull(service);
                PlaybackController playback = service.getPlaySession();
                AudioAdapter adapter = controller.audioAdapter;
                Playlist playlist = adapter.getVisiblePlaylist();
                Intrinsics.checkNotNullExpressionValue(playlist, "getVisiblePlaylist(...)");
                // Sets the play session to the adapter's visible playlist with 0 as the start
                // index.
                playback.setPlaylist(playlist, 0);
                return;
            case 2:
                PlaylistCardPage page2 = owner;
                Intrinsics.checkNotNullParameter(page2, "this$0");
                AudioMenuController controller2 = page2.getPlaylistManager();
                // Always opens the menu of the playlist the list holds at index 0.
                controller2.showPlaylistMenu(controller2.playlists.getPlaylist(0), 0);
                return;
            default:
                PlaylistCardPage page3 = owner;
                Intrinsics.checkNotNullParameter(page3, "this$0");
                Playlist playlist3 = page3.playlist;
                // Editable playlists open the edit page; every other playlist takes the subscribe
                // or unsubscribe path below.
                if (playlist3.permissions.edit) {
                    ConfirmAction action = new ConfirmAction(20, page3);
                    ViewGroup container = page3.container;
                    PlaylistEditPage fragment = new PlaylistEditPage(container, playlist3, false, action);
                    fragment.show();
                    return;
                }
                AudioMenuController controller3 = page3.getPlaylistManager();
                // The result tells which way the subscription went and picks both the toast and
                // the button state.
                boolean bool = controller3.toggleSubscription(playlist3);
                ActionBinder binder = page3.viewState;
                // Added: the success toast and button state 2. Removed: the removal toast and
                // state 0.
                if (bool) {
                    page3.getPlaylistManager().showToast("Плейлист успешно добавлен");
                    int addedState = 2;
                    binder.setStateDirect(addedState, "statusButtonAdd");
                } else {
                    page3.getPlaylistManager().showToast("Плейлист удалён");
                    binder.setStateDirect(0, "statusButtonAdd");
                }
                return;
        }
    }
}
