/*
 * Holds spring settings with chainable setters and turns them into an androidx SpringForce; the
 * defaults are medium bouncy damping, medium stiffness and rest position 0.
 */
package spring;

import androidx.dynamicanimation.animation.SpringForce;

/**
 * The spring of a SpringAnimator: its rest position, damping ratio and stiffness.
 */
public final class SpringConfig {
    public float finalPosition;
    public float dampingRatio = SpringForce.DAMPING_RATIO_MEDIUM_BOUNCY;
    public float stiffness = SpringForce.STIFFNESS_MEDIUM;

    public SpringConfig setDampingRatio(float ratio) {
        dampingRatio = ratio;
        return this;
    }

    public SpringConfig setStiffness(float value) {
        stiffness = value;
        return this;
    }

    public SpringForce toForce() {
        // A fresh force is built on each call, so edits reach a SpringAnimator only at its next
        // start().
        return new SpringForce(finalPosition).setDampingRatio(dampingRatio).setStiffness(stiffness);
    }
}
