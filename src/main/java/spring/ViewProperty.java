/*
 * Wraps an androidx DynamicAnimation view property, which SpringAnimator hands to its
 * SpringAnimation.
 */
package spring;

import androidx.dynamicanimation.animation.DynamicAnimation;

/**
 * The view property a SpringAnimator drives.
 */
public final class ViewProperty {
    public final DynamicAnimation.ViewProperty property;

    public ViewProperty(DynamicAnimation.ViewProperty property) {
        this.property = property;
    }
}
