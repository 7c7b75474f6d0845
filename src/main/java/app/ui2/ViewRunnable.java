/*
 * Runnable that performs one deferred step on a playlist card page. Kind 0 reloads the page, kind
 * 1 reports success to its callback, and any other kind ends loading and shows the track list.
 */
package app.ui2;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;
import app.util.JsonUtils;

public final class ViewRunnable implements Runnable {
    public final PlaylistCardPage instance;
    public final int kind;

    public ViewRunnable(PlaylistCardPage page, int i) {
        this.kind = i;
        this.instance = page;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                PlaylistCardPage page = this.instance;
                Intrinsics.checkNotNullParameter(page, "this$0");
                page.reload();
                return;
            case 1:
                PlaylistCardPage page1 = this.instance;
                Intrinsics.checkNotNullParameter(page1, "this$0");
                // Throws if the page has no listener set.
                CardCallback callback = page1.listener;
                boolean bool = true;
                callback.onResult(bool);
                return;
            default:
                PlaylistCardPage page2 = this.instance;
                Intrinsics.checkNotNullParameter(page2, "this$0");
                // Clears the loading state without hiding; the track list fades in only when it
                // exists.
                boolean loading = false;
                boolean hide = false;
                page2.setLoading(loading, hide);
                RecyclerView view = page2.trackList;
                if (view != null) {
                    JsonUtils.fadeInView(view);
                }
                // Fills the header only when the page is set to autoplay on start.
                if (page2.autoPlayOnStart) {
                    page2.populateHeader();
                }
                return;
        }
    }
}
