/*
 * Runnable that starts a view animation when the Disclaimer's delayed post runs.
 */
package app.animation;

import android.view.View;

/**
 * Posted with a delay by the Disclaimer: kind 0 starts the fade already set on the view, kind 1
 * fades the view in over 750 ms.
 */
public final class DelayedFade implements Runnable {
    public final View view;
    public final int kind;

    public DelayedFade(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            // Starts whatever the view's animator already holds, so the caller must set it up
            // before the post runs.
            view.animate().start();
        } else {
            // Any kind other than 0 fades the view to full opacity.
            view.animate().alpha(1f).setDuration(750).start();
        }
    }
}
