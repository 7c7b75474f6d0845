/*
 * Receives a boolean settle result for a vertical swipe view. It clears the view's animating flag
 * when the result is false and makes no change otherwise.
 */
package app.skin;

import app.nav.BooleanCallback;

import sylario.lkmp.skinner.SwipeViewVertical;

public final class VerticalSettleCallback implements BooleanCallback {

    public final SwipeViewVertical swipeView;

    public final int mode;

    public VerticalSettleCallback(SwipeViewVertical swipeViewVertical, int i) {
        this.swipeView = swipeViewVertical;
        this.mode = i;
    }

    @Override // app.anim.BooleanCallback
    public final void onResult(boolean z) {
        int i = this.mode;
        SwipeViewVertical swipeViewVertical = this.swipeView;
        // The mode fixed at construction does not change the outcome, because both branches clear
        // isAnimating on false and do nothing on true.
        switch (i) {
            case 0:
                if (!z) {
                    swipeViewVertical.isAnimating = false;
                } else {
                    int i2 = SwipeViewVertical.DEFAULT_VALUE;
                    swipeViewVertical.getClass();
                }
                break;
            default:
                if (!z) {
                    swipeViewVertical.isAnimating = false;
                    break;
                } else {
                    int i3 = SwipeViewVertical.DEFAULT_VALUE;
                    swipeViewVertical.getClass();
                    break;
                }
        }
    }
}
