/*
 * Forwards animation progress to the swipe view's applyProgress along with the negated reverse
 * flag.
 */
package app.skin;

import app.anim.FloatCallback;

import sylario.lkmp.skinner.SwipeViewVertical;

public final class ProgressCallback implements FloatCallback {

    public final boolean reverse;

    public final SwipeViewVertical swipeView;

    public final int mode;

    public ProgressCallback(SwipeViewVertical swipeViewVertical, boolean z) {
        // Mode 0 keeps the given reverse flag; the other constructor sets mode 1 with reverse
        // false.
        this.mode = 0;
        this.swipeView = swipeViewVertical;
        this.reverse = z;
    }

    @Override // app.anim.FloatCallback
    public final void onProgress(float f) {
        // Both branches make the same call, so mode-1 instances always pass true.
        switch (this.mode) {
            case 0:
                this.swipeView.applyProgress(f, !this.reverse);
                break;
            default:
                this.swipeView.applyProgress(f, !this.reverse);
                break;
        }
    }

    public ProgressCallback(SwipeViewVertical swipeViewVertical) {
        this.mode = 1;
        this.swipeView = swipeViewVertical;
        this.reverse = false;
    }
}
