/*
 * Resets the owning SlidePanel's animator field when a colour fade ends. Kind 0, which hide
 * creates, first sets the panel's rootView to GONE (visibility 8). Any other kind, which show
 * creates, only clears the field.
 */
package app.base;

public final class AnimatorEndListener extends android.animation.AnimatorListenerAdapter {
    @Override
    public final void onAnimationEnd(android.animation.Animator animation) {
        switch (this.kind) {
            case 0:
                owner.rootView.setVisibility(8);
                owner.animator = null;
                super.onAnimationEnd(animation);
                return;
            default:
                super.onAnimationEnd(animation);
                owner.animator = null;
                return;
        }
    }

    public final int kind;

    public final SlidePanel owner;

    public AnimatorEndListener(SlidePanel owner, int kind) {
        super();
        this.owner = owner;
        this.kind = kind;
        return;
    }
}
