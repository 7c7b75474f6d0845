/*
 * Reports how a download ended, chosen by mode. It emits an onEndLoad event carrying the progress
 * info, a success flag and a path; records the outcome through saveToDatabase; then calls
 * finishCurrent. Modes 0 and 1 run the same success steps. Mode 2 reports failure to listeners
 * with an empty path but still saves the file's path. Any other mode is a success that saves
 * before emitting. In every branch finishCurrent runs last, after both the event and the save.
 */
package app.ui2;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;
import sylario.lkmp.windows.DownloadCacheManager;

public final class DownloadFinishTask implements Runnable {
    public final DownloadCacheManager downloadCache;
    public final File file;
    public final int mode;
    /**
     * May be null at construction. Each branch's checkNotNull throws before saving; in modes 0 to
     * 2, that happens only after the event has already gone out carrying the null.
     */
    public final ValueAction owner;

    public DownloadFinishTask(DownloadCacheManager downloadCacheManager, ValueAction progressInfo, File file, int i) {
        this.mode = i;
        this.downloadCache = downloadCacheManager;
        this.owner = progressInfo;
        this.file = file;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DownloadCacheManager downloadCacheManager = this.downloadCache;
        ValueAction progressInfo = this.owner;
        File file = this.file;
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(downloadCacheManager, "this$0");
                Intrinsics.checkNotNullParameter(file, "$file");
                String absolutePath = file.getAbsolutePath();
                // Listeners receive a three-element array: the progress info, TRUE and the file's
                // absolute path.
                downloadCacheManager.callbacks.emit("onEndLoad", new Object[]{progressInfo, Boolean.TRUE, absolutePath});
                Intrinsics.checkNotNull(progressInfo);
                String absolutePath2 = file.getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(absolutePath2, "getAbsolutePath(...)");
                downloadCacheManager.saveToDatabase(progressInfo, true, absolutePath2);
                downloadCacheManager.finishCurrent();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(downloadCacheManager, "this$0");
                Intrinsics.checkNotNullParameter(file, "$file");
                String absolutePath3 = file.getAbsolutePath();
                downloadCacheManager.callbacks.emit("onEndLoad", new Object[]{progressInfo, Boolean.TRUE, absolutePath3});
                Intrinsics.checkNotNull(progressInfo);
                String absolutePath4 = file.getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(absolutePath4, "getAbsolutePath(...)");
                downloadCacheManager.saveToDatabase(progressInfo, true, absolutePath4);
                downloadCacheManager.finishCurrent();
                return;
            case 2:
                Intrinsics.checkNotNullParameter(downloadCacheManager, "this$0");
                Intrinsics.checkNotNullParameter(file, "$file");
                // Listeners see FALSE with an empty path, while the save below records false
                // together with the real path.
                downloadCacheManager.callbacks.emit("onEndLoad", new Object[]{progressInfo, Boolean.FALSE, ""});
                Intrinsics.checkNotNull(progressInfo);
                String absolutePath5 = file.getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(absolutePath5, "getAbsolutePath(...)");
                downloadCacheManager.saveToDatabase(progressInfo, false, absolutePath5);
                downloadCacheManager.finishCurrent();
                return;
            default:
                Intrinsics.checkNotNullParameter(downloadCacheManager, "this$0");
                Intrinsics.checkNotNullParameter(file, "$file");
                Intrinsics.checkNotNull(progressInfo);
                String absolutePath6 = file.getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(absolutePath6, "getAbsolutePath(...)");
                // Here the database is written before listeners are told, the reverse of modes 0
                // and 1.
                downloadCacheManager.saveToDatabase(progressInfo, true, absolutePath6);
                String absolutePath7 = file.getAbsolutePath();
                downloadCacheManager.callbacks.emit("onEndLoad", new Object[]{progressInfo, Boolean.TRUE, absolutePath7});
                downloadCacheManager.finishCurrent();
                return;
        }
    }
}
