/*
 * On each animation frame, fades the host's blur layout and moves the panel back from the offset
 * that PanelAnimationListener recorded. It then reports the view's current vertical translation to
 * the swipe handler.
 */
package app.skin;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import sylario.lkmp.Main;
import sylario.lkmp.PlayerSwipeHandler;
import sylario.lkmp.skinner.SwipeViewVertical;

public final class PanelAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final View view;

    public final SwipeViewVertical swipeView;

    public PanelAnimationUpdater(SwipeViewVertical swipeViewVertical, View view) {
        this.swipeView = swipeViewVertical;
        this.view = view;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        Object animatedValue = valueAnimator.getAnimatedValue();
        float progress = ((Float) animatedValue).floatValue();
        SwipeViewVertical swipeViewVertical = this.swipeView;
        PlayerSwipeHandler handler = swipeViewVertical.swipeHandler;
        if (handler != null) {
            Main main = (Main) handler.host;
            View blurLayout = main.blurLayout;
            if (blurLayout != null) {
                // Blur alpha falls as progress rises: 1 at progress 0 and 0 at progress 1.
                blurLayout.setAlpha(1.0f - progress);
            }
            // Move the panel back from its start offset during the first half of the animation
            float f = main.panelStartY;
            // Example: start 200 and progress 0.25 give 200 - 0.5 * 200 = 100; from progress 0.5
            // on, the factor caps at 1 and the panel sits at 0. A zero start skips the move.
            if (f != 0.0f) {
                float translation = f - (Math.min(progress * 2.0f, 1.0f) * main.panelStartY);
                ((ViewGroup) handler.panel).setTranslationY(translation);
            }
            swipeViewVertical.swipeHandler.onOffsetChanged(this.view.getTranslationY());
        }
    }
}
