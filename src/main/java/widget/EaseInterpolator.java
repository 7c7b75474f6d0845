/*
 * Maps linear time to eased progress.
 */
package widget;

import android.animation.TimeInterpolator;

/**
 * Cubic ease-in-out: slow at both ends, fastest in the middle.
 */
public final class EaseInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float t) {
        // t = 0.25 gives 0.0625, t = 0.5 gives 0.5 from either branch, and t = 0.75 gives 0.9375.
        return t < 0.5f ? 4f * t * t * t : 1f - (float) Math.pow(-2f * t + 2f, 3) / 2f;
    }
}
