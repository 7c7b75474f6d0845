/*
 * Deferred playlist work that the menu actions pass to ensureLoaded or requestConfirm; the mode
 * picks the job. Modes 0 and 2 queue a whole-playlist download through the controller's cache
 * manager, differing only in the flag passed. Mode 1 updates the local root playlist and sends a
 * delete request to the API. Any other mode calls deletePlaylist with true.
 */
package app.ui2;

import app.audio.model.Playlist;
import app.player.bridge.ApiCallback;
import sylario.lkmp.space.http.PostParams;
import sylario.lkmp.windows.DownloadCacheManager;

public final class PlaylistTask implements Runnable {
    public final int mode;
    public final AudioMenuController presenter;
    public final Playlist playlist;

    public PlaylistTask(AudioMenuController audioMenuController, Playlist playlist, int mode) {
        this.mode = mode;
        this.presenter = audioMenuController;
        this.playlist = playlist;
    }

    @Override
    public final void run() {
        int i = this.mode;
        Playlist playlist = this.playlist;
        AudioMenuController audioMenuController = this.presenter;
        switch (i) {
            case 0:
                DownloadCacheManager downloadCacheManager = audioMenuController.cacheManager;
                // With no cache manager the task returns without queuing anything and without
                // reporting it.
                if (downloadCacheManager != null) {
                    downloadCacheManager.downloadPlaylist(playlist, false);
                    return;
                }
                return;
            case 1:
                // The local root playlist is updated by code name before the server request is
                // sent, so the local change happens even if the request then fails.
                audioMenuController.main.getRootPlaylist().setPlaylistCode(playlist.codeName, true);
                PostParams postParams = new PostParams();
                // owner_id and playlist_id identify the playlist for the audio.deletePlaylist
                // method.
                postParams.set("owner_id", playlist.ownerId);
                postParams.set("playlist_id", playlist.playlistId);
                audioMenuController.vkApi.request("audio.deletePlaylist", postParams, new ApiCallback(23));
                return;
            case 2:
                DownloadCacheManager downloadCacheManager2 = audioMenuController.cacheManager;
                if (downloadCacheManager2 != null) {
                    downloadCacheManager2.downloadPlaylist(playlist, true);
                    return;
                }
                return;
            default:
                audioMenuController.deletePlaylist(playlist, true);
                return;
        }
    }
}
