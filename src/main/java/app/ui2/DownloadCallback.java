/*
 * Answers a yes/no prompt about a download. On true it queues the captured playlist, track and
 * position with the manager, passing both flags through unchanged. On false it does nothing.
 */
package app.ui2;

import app.audio.model.Audio;
import app.audio.model.Playlist;
import app.nav.BooleanCallback;
import kotlin.jvm.internal.Intrinsics;
import sylario.lkmp.windows.DownloadCacheManager;

public final class DownloadCallback implements BooleanCallback {
    public final Audio audio;
    public final boolean cacheFlag;
    public final DownloadCacheManager downloadCache;
    public final boolean forceFlag;
    public final Playlist playlist;
    public final int position;

    public DownloadCallback(DownloadCacheManager downloadCacheManager, Playlist playlist, Audio audio, int i, boolean z, boolean z2) {
        this.downloadCache = downloadCacheManager;
        this.playlist = playlist;
        this.audio = audio;
        this.position = i;
        this.cacheFlag = z;
        this.forceFlag = z2;
    }

    @Override // app.nav.BooleanCallback
    public final void onResult(boolean result) {
        DownloadCacheManager downloadCache = this.downloadCache;
        // The null checks run before the result is looked at, so a null manager, playlist or track
        // throws even when the answer is false.
        Intrinsics.checkNotNullParameter(downloadCache, "this$0");
        Playlist playlist = this.playlist;
        Intrinsics.checkNotNullParameter(playlist, "$playlist");
        Audio audio = this.audio;
        Intrinsics.checkNotNullParameter(audio, "$audio");
        if (result) {
            downloadCache.enqueueDownload(playlist, audio, this.position, this.cacheFlag, this.forceFlag);
        }
    }
}
