/*
 * Acts on one playlist and a track index through AudioMenuController. Mode 0 removes an entry once
 * the playlist is ensured loaded, and any other mode opens PlaylistEditPage. When used as a
 * callback, onResult empties the playlist, marks it unavailable and plays the track at the stored
 * index.
 */
package app.ui2;

import animation.AudioRemovalTask;
import animation.PlaylistCallbackV;
import app.audio.model.Playlist;
import app.base.Action;

/**
 * Action whose mode picks between removing an audio entry and opening the playlist editor;
 * onResult is its CardCallback callback.
 */
public final class PlaylistToggleAction implements Action, CardCallback {
    public final int mode;
    public final int index;
    public final Playlist playlist;
    public final AudioMenuController presenter;

    @Override
    public void onResult(boolean z) {
        Playlist playlist = this.playlist;
        AudioMenuController audioMenuController = this.presenter;
        // Clearing and setting available to false both happen before playTrack is called for the
        // index; the boolean argument is not read.
        playlist.clear();
        playlist.available = false;
        audioMenuController.playTrack(this.index);
    }

    public PlaylistToggleAction(AudioMenuController audioMenuController, Playlist playlist, int index, int mode) {
        this.mode = mode;
        this.presenter = audioMenuController;
        this.playlist = playlist;
        this.index = index;
    }

    /**
     * This constructor fixes mode 2, which execute handles in its default branch.
     */
    public PlaylistToggleAction(Playlist playlist, AudioMenuController audioMenuController, int index) {
        this.mode = 2;
        this.playlist = playlist;
        this.presenter = audioMenuController;
        this.index = index;
    }

    @Override // app.base.Action
    public final void execute() {
        switch (this.mode) {
            case 0:
                AudioMenuController audioMenuController = this.presenter;
                Playlist playlist = this.playlist;
                // AudioRemovalTask gets the same controller, playlist and index with mode 4, and
                // is handed to ensureLoaded rather than run here.
                audioMenuController.ensureLoaded(playlist, new AudioRemovalTask(audioMenuController, playlist, this.index, 4));
                return;
            default:
                AudioMenuController audioMenuController2 = this.presenter;
                Playlist playlist2 = this.playlist;
                // The page is built with false and a PlaylistCallbackV carrying the index, mode 2
                // and the controller, then started with execute().
                new PlaylistEditPage(audioMenuController2.main.getRootContent(), playlist2, false, new PlaylistCallbackV(this.index, 2, audioMenuController2)).execute();
                return;
        }
    }
}
