/*
 * Runnable that reports download progress to the manager's callbacks under onProgressLoad, passing
 * the progress value and the ValueAction it was built with.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import sylario.lkmp.windows.DownloadCacheManager;

public final class ProgressNotifier implements Runnable {

    public final DownloadCacheManager manager;
    public final long progress;
    public final ValueAction cursor;

    public ProgressNotifier(DownloadCacheManager manager, long progress, ValueAction cursor) {
        this.manager = manager;
        this.progress = progress;
        this.cursor = cursor;
    }

    @Override
    public void run() {
        DownloadCacheManager owner = this.manager;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        // Narrows progress from long to int; a value beyond int range wraps around.
        Object[] args = {Integer.valueOf((int) this.progress), cursor};

        owner.callbacks.invokeAll("onProgressLoad", args);
    }
}
