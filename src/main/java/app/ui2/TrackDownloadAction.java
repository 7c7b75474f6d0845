/*
 * Runs one per-track menu choice for a track in a playlist. Mode 0 queues a download of the track
 * through the controller's cache manager. Mode 1 queues the same download with the first flag set,
 * but only for accounts at level 2 or higher. Any other mode adds the track to the play queue. The
 * playlist and index are passed to enqueueDownload together with the track.
 */
package app.ui2;

import app.audio.model.Audio;
import app.audio.model.Playlist;
import app.base.Action;
import sylario.lkmp.Main;
import sylario.lkmp.windows.DownloadCacheManager;

public final class TrackDownloadAction implements Action {
    public final int mode;
    public final Audio audio;
    public final int index;
    public final Playlist playlist;
    public final AudioMenuController presenter;

    public TrackDownloadAction(AudioMenuController audioMenuController, Playlist playlist, Audio audio, int index, int mode) {
        this.mode = mode;
        this.presenter = audioMenuController;
        this.playlist = playlist;
        this.audio = audio;
        this.index = index;
    }

    @Override // app.base.Action
    public final void execute() {
        switch (this.mode) {
            case 0:
                AudioMenuController audioMenuController = this.presenter;
                Playlist playlist = this.playlist;
                Audio audio = this.audio;
                DownloadCacheManager downloadCacheManager = audioMenuController.cacheManager;
                // The two flags are false and true here; mode 1 differs only in passing true for
                // the first.
                downloadCacheManager.enqueueDownload(playlist, audio, this.index, false, true);
                return;
            case 1:
                AudioMenuController audioMenuController2 = this.presenter;
                Playlist playlist2 = this.playlist;
                Audio audio2 = this.audio;
                Main main = audioMenuController2.main;
                // Level 2 or higher is required; otherwise the upgrade prompt is shown and nothing
                // is queued.
                if (main.getAccount().getLevel() >= 2) {
                    DownloadCacheManager downloadCacheManager2 = audioMenuController2.cacheManager;
                    downloadCacheManager2.enqueueDownload(playlist2, audio2, this.index, true, true);
                    return;
                }
                Main.showUpgradeRequired(main, "Для скачивания аудио в MP3 вам требуется уровень Exclusive");
                return;
            default:
                AudioMenuController audioMenuController3 = this.presenter;
                Playlist playlist3 = this.playlist;
                Audio audio3 = this.audio;
                audioMenuController3.addToQueue(audio3);
                return;
        }
    }
}
