/*
 * Two actions on the Main host of a PrefsStore, chosen by mode. Mode 0 puts a SleepTimerPanel into
 * the option window and shows it. Any other mode hides the big player and opens an EqualizerPage
 * for the current playlist's cacheKey.
 */
package app.ui2;

import android.content.Context;

import app.base.Action;
import app.base.SlidePanel;
import kotlin.jvm.internal.Intrinsics;
import app.layout.PrefsStore;
import sylario.lkmp.Main;
import timer.SleepTimerPanel;

public final class MainActionCallback implements Action {
    public final int mode;
    public final PrefsStore owner;

    public MainActionCallback(PrefsStore prefsStore, int i) {
        this.mode = i;
        this.owner = prefsStore;
    }

    @Override // app.base.Action
    public final void onAction() {
        int i = this.mode;
        PrefsStore prefsStore = this.owner;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(prefsStore, "this$0");
                Main main = (Main) prefsStore.host;
                SlidePanel slidePanel = main.optionWindow;
                // With no option window, both steps are skipped and the action does nothing.
                if (slidePanel != null) {
                    // The store's primary object is cast to Context for the panel, so it must be a
                    // Context or the cast throws.
                    slidePanel.showContent(new SleepTimerPanel((Context) prefsStore.getPrimary()));
                }
                SlidePanel slidePanel2 = main.optionWindow;
                if (slidePanel2 != null) {
                    // The content is set before show(), so the window opens already holding the
                    // timer panel.
                    slidePanel2.show(false);
                    return;
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(prefsStore, "this$0");
                Main main2 = (Main) prefsStore.host;
                main2.hideBigPlayer();
                EqualizerPage loadTask = new EqualizerPage(main2.getRootContent(), main2.currentPlaylist.cacheKey, false);
                loadTask.show();
                return;
        }
    }
}
