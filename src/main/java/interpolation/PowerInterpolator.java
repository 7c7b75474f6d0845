/*
 * Shapes animation progress along an ease-out power curve for Android's TimeInterpolator.
 */
package interpolation;

import android.animation.TimeInterpolator;

/**
 * Decelerating curve 1 - (1 - t)^power: the higher the power, the faster the start.
 */
public final class PowerInterpolator implements TimeInterpolator {
    public final int power;

    public PowerInterpolator(int power) {
        this.power = power;
    }

    @Override
    public float getInterpolation(float t) {
        // Power 2 at t 0.5 gives 1 - 0.25 = 0.75; power 1 is linear.
        return 1f - (float) Math.pow(1f - t, power);
    }
}
