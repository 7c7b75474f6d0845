/*
 * Queues every track of a playlist for download from last to first, then marks the manager as
 * downloading a whole playlist and notifies its listeners. It runs as a no-argument function and
 * returns Unit.
 */
package app.ui2;

import app.audio.model.Audio;
import app.audio.model.Playlist;
import app.function.ActionTask;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import sylario.lkmp.windows.DownloadCacheManager;

public final class PlaylistLoader extends Lambda implements ActionTask {

    public final Playlist playlist;
    public final DownloadCacheManager manager;
    public final boolean replace;

    public PlaylistLoader(Playlist playlist, DownloadCacheManager manager, boolean replace) {
        super(0);
        this.playlist = playlist;
        this.manager = manager;
        this.replace = replace;
    }

    @Override
    public final Object invoke() {
        Playlist localPlaylist = this.playlist;
        // Walks from size() down to 0; an index outside the list gets a placeholder track.
        int i = localPlaylist.audios.size();
        // Example: with 3 tracks it enqueues index 3 as a placeholder, then tracks 2, 1 and 0. An
        // empty playlist still enqueues one placeholder at index 0.
        while (-1 < i) {

            localPlaylist.getClass();
            Audio audio;
            try {
                if (i <= localPlaylist.audios.size() - 1 && i != -1) {
                    Object item = localPlaylist.audios.get(i);
                    Intrinsics.checkNotNull(item);
                    audio = (Audio) item;
                } else {
                    audio = new Audio("VKMP", "Music player 3", "123", "null");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed lookup enqueues a placeholder, so no index is ever skipped.
                audio = new Audio("VKMP", "Music player 4", "123", "null");
            }

            // Passes the loader's own playlist and replace flag unchanged for every track, along
            // with the track's index.
            manager.enqueueDownload(playlist, audio, i, replace, false);
            i--;
        }

        DownloadCacheManager owner = this.manager;
        // The flag is set only after every track has been enqueued.
        owner.playlistDownload = true;
        Object[] args = {true};

        owner.callbacks.invokeAll("onDownloadPlaylist", args);
        return Unit.INSTANCE;
    }
}
