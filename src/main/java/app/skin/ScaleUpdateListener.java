/*
 * Shrinks the swipe view's content evenly as the animation advances, from full size toward a size
 * set by the stored scale and the view's sideScale.
 */
package app.skin;

import android.animation.ValueAnimator;

import sylario.lkmp.skinner.SwipeViewVertical;

public final class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final SwipeViewVertical swipeView;

    public final float scale;

    public ScaleUpdateListener(SwipeViewVertical swipeViewVertical, float f) {
        this.swipeView = swipeViewVertical;
        this.scale = f;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int i = SwipeViewVertical.DEFAULT_VALUE;
        this.swipeView.getClass();
        Object animatedValue = valueAnimator.getAnimatedValue();
        float progress = ((Float) animatedValue).floatValue();
        SwipeViewVertical swipeViewVertical = this.swipeView;
        float f = swipeViewVertical.sideScale;
        // Example: scale 1.0, sideScale 0.9 and progress 0.5 give 1 - 0.1 * 0.5 = 0.95, and at
        // progress 1 the size reaches 0.9.
        float f2 = 1.0f - ((this.scale - f) * progress);
        swipeViewVertical.contentView.setScaleX(f2);
        swipeViewVertical.contentView.setScaleY(f2);
    }
}
