/*
 * When called back, resets the playlist at index and then hands that index to playTrack.
 */
package animation;

import app.audio.model.Playlist;
import app.ui2.AudioMenuController;
import app.ui2.CardCallback;

/**
 * Told when a page opened for the playlist at index closes. Kind 2 (the playlist editor): the
 * playlist's tracks are dropped and loaded again, so the edit shows.
 */
public final class PlaylistCallbackV implements CardCallback {
    public final int index;
    public final int kind;
    public final AudioMenuController controller;

    public PlaylistCallbackV(int index, int kind, AudioMenuController controller) {
        this.index = index;
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public void onResult(boolean success) {
        Playlist playlist = controller.playlists.get(index);
        playlist.clear();
        playlist.available = false;
        controller.playTrack(index);
    }
}
