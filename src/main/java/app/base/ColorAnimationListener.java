/*
 * Copies each frame's ARGB value from a ValueAnimator onto the owning SlidePanel's back button
 * background. Both kinds do the same thing; hide creates kind 0 and show creates kind 1.
 */
package app.base;

public final class ColorAnimationListener implements android.animation.ValueAnimator.AnimatorUpdateListener {
    @Override
    public final void onAnimationUpdate(android.animation.ValueAnimator animation) {
        switch (this.kind) {
            case 0:
                // The value is a boxed Integer because SlidePanel builds these animators with
                // ofArgb.
                owner.backButton.setBackgroundColor(((Integer) animation.getAnimatedValue()).intValue());
                return;
            default:
                owner.backButton.setBackgroundColor(((Integer) animation.getAnimatedValue()).intValue());
                return;
        }
    }

    public final int kind;

    public final SlidePanel owner;

    public ColorAnimationListener(SlidePanel owner, int kind) {
        super();
        this.owner = owner;
        this.kind = kind;
        return;
    }
}
