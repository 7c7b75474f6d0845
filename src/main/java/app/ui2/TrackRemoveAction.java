/*
 * Handles a track's remove or add choice for a playlist. Mode 0 asks for confirmation and passes
 * the removal to a TaskRunnable. Mode 1 adds the track to the playlist and inserts a row in the
 * cache database. It then puts the track at the head of the store's copy of that playlist and
 * gives that copy the new row id. Any other mode only calls addToPlaylist.
 */
package app.ui2;

import animation.TaskRunnable;
import app.audio.model.Audio;
import app.audio.model.Playlist;
import app.base.Action;
import database.CacheDatabase;
import store.PlaylistStore;

public final class TrackRemoveAction implements Action {
    public final int mode;
    public final Audio audio;
    public final Playlist playlist;
    public final AudioMenuController presenter;

    public TrackRemoveAction(AudioMenuController audioMenuController, Audio audio, Playlist playlist, int mode) {
        this.mode = mode;
        this.presenter = audioMenuController;
        this.audio = audio;
        this.playlist = playlist;
    }

    @Override // app.base.Action
    public final void execute() {
        Audio audio;
        Audio audio2;
        switch (this.mode) {
            case 0:
                AudioMenuController audioMenuController = this.presenter;
                final Audio audio3 = this.audio;
                final Playlist playlist = this.playlist;
                // The prompt shows artist and title; TaskRunnable mode 10 gets the controller,
                // playlist and track and is passed to requestConfirm as the confirmed action.
                audioMenuController.requestConfirm("Вы действительно хотите удалить\n\t\t\t\t\t" + audio3.artist + " -" + audio3.title + '?', new TaskRunnable(audioMenuController, playlist, audio3, 10));
                return;
            case 1:
                AudioMenuController audioMenuController2 = this.presenter;
                Audio audio4 = this.audio;
                Playlist playlist2 = this.playlist;
                audioMenuController2.addToPlaylist(audio4, playlist2);
                CacheDatabase cacheDatabase = audioMenuController2.main.getDbHelper();
                // insertAudio links the track's audioId to the playlist's localId; the returned
                // int is kept to set on the in-memory copy below.
                int insertAudio = cacheDatabase.insertAudio(audio4.audioId, playlist2.localId);
                int i = playlist2.localId;
                PlaylistStore playlistStore = audioMenuController2.playlists;
                // The store's playlist is looked up again by localId; when there is none, the
                // row is only in the database and the in-memory list is left unchanged.
                Playlist findPlaylist = playlistStore.findPlaylist(i);
                if (findPlaylist != null) {
                    // Only the store's copy gets the track at its head; the playlist passed in is
                    // changed here only through addToPlaylist above.
                    findPlaylist.addFirst(audio4);
                }
                Playlist findPlaylist2 = playlistStore.findPlaylist(playlist2.localId);
                if (findPlaylist2 != null) {
                    // addFirst puts the track at position 0, so getAudio(0) is expected to
                    // return the track just added.
                    audio = findPlaylist2.getAudio(0);
                } else {
                    audio = null;
                }
                if (audio != null) {
                    // Example: if insertAudio returned 57, the track at index 0 of the store's
                    // playlist now has id 57.
                    audio.id = insertAudio;
                }
                Playlist findPlaylist3 = playlistStore.findPlaylist(playlist2.localId);
                if (findPlaylist3 != null) {
                    audio2 = findPlaylist3.getAudio(0);
                } else {
                    audio2 = null;
                }
                if (audio2 != null) {
                    // The insert id is the playlist_data row, the id of a track in a local playlist.
                    audio2.id = insertAudio;
                    return;
                }
                return;
            default:
                AudioMenuController audioMenuController3 = this.presenter;
                Audio audio5 = this.audio;
                Playlist playlist3 = this.playlist;
                // No database insert or store update happens here, unlike in mode 1.
                audioMenuController3.addToPlaylist(audio5, playlist3);
                return;
        }
    }
}
