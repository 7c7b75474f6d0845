/*
 * Two track actions in one class, picked by mode: 0 queues the track for download through the
 * download cache manager, and any other value opens the audio menu for it. Both use the Main host
 * of the PrefsStore and require its AudioMenuController. Both pass the playlist, track and
 * position captured at construction.
 */
package app.ui2;

import app.base.Action;
import app.audio.model.Audio;
import app.audio.model.Playlist;
import kotlin.jvm.internal.Intrinsics;
import app.layout.PrefsStore;
import sylario.lkmp.Main;
import sylario.lkmp.windows.DownloadCacheManager;

public final class AudioDownloadAction implements Action {
    public final Audio audio;
    public final int mode;
    public final PrefsStore owner;
    public final Playlist playlist;
    public final int position;

    /**
     * Position is the fourth parameter and mode the fifth, so swapping them picks the wrong
     * branch.
     */
    public AudioDownloadAction(PrefsStore prefsStore, Playlist playlist, Audio audio, int i, int i2) {
        this.mode = i2;
        this.owner = prefsStore;
        this.playlist = playlist;
        this.audio = audio;
        this.position = i;
    }

    @Override // app.base.Action
    public final void onAction() {
        int i = this.mode;
        Audio audio = this.audio;
        PrefsStore prefsStore = this.owner;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(prefsStore, "this$0");
                Playlist playlist = this.playlist;
                Intrinsics.checkNotNullParameter(playlist, "$pl");
                Intrinsics.checkNotNullParameter(audio, "$audio");
                AudioMenuController audioMenuController = ((Main) prefsStore.host).audioMenuController;
                Intrinsics.checkNotNull(audioMenuController);
                DownloadCacheManager downloadCacheManager = audioMenuController.cacheManager;
                // Throws if the controller has no cacheManager, so nothing is queued in that case.
                Intrinsics.checkNotNull(downloadCacheManager);
                // The last two arguments, false and true, fill the slots that DownloadCallback
                // fills from its cacheFlag and forceFlag fields.
                downloadCacheManager.enqueueDownload(playlist, audio, this.position, false, true);
                return;
            default:
                Intrinsics.checkNotNullParameter(prefsStore, "this$0");
                Playlist playlist2 = this.playlist;
                Intrinsics.checkNotNullParameter(playlist2, "$pl");
                Intrinsics.checkNotNullParameter(audio, "$audio");
                AudioMenuController audioMenuController2 = ((Main) prefsStore.host).audioMenuController;
                Intrinsics.checkNotNull(audioMenuController2);
                audioMenuController2.showAudioMenu(playlist2, audio, this.position);
                return;
        }
    }
}
