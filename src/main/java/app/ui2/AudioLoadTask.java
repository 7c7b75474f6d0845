/*
 * Finishes loading a SelectAudioPage's list in two steps. Mode 0 only posts a mode-1 copy of
 * itself to the page's handler. Mode 1, or any other value, clears the loading state, points the
 * adapter at the page's root and asks it to redraw. When mode 0 runs off the handler's thread,
 * this moves the adapter update onto that thread.
 */
package app.ui2;

import app.playlist.MultiTypeAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class AudioLoadTask implements Runnable {
    public final MultiTypeAdapter audioAdapter;
    public final int mode;
    public final SelectAudioPage owner;

    public AudioLoadTask(SelectAudioPage selectAudioPage, MultiTypeAdapter multiTypeAdapter, int i) {
        this.mode = i;
        this.owner = selectAudioPage;
        this.audioAdapter = multiTypeAdapter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        MultiTypeAdapter multiTypeAdapter = this.audioAdapter;
        SelectAudioPage selectAudioPage = this.owner;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(selectAudioPage, "this$0");
                Intrinsics.checkNotNullParameter(multiTypeAdapter, "$audioAdapter");
                selectAudioPage.getHandler().post(new AudioLoadTask(selectAudioPage, multiTypeAdapter, 1));
                return;
            default:
                Intrinsics.checkNotNullParameter(selectAudioPage, "this$0");
                Intrinsics.checkNotNullParameter(multiTypeAdapter, "$audioAdapter");
                selectAudioPage.setLoading(false, false);
                // The source is replaced before notifyDataSetChanged, so the redraw reads the new
                // data.
                multiTypeAdapter.source = selectAudioPage.root;
                multiTypeAdapter.notifyDataSetChanged();
                return;
        }
    }
}
