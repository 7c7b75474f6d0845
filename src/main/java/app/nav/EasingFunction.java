/*
 * Easing curve that maps progress from 0 to 1 onto an eased value. Type 0 is a cosine ease-in-out
 * curve, and every other type is an exponential ease-out curve.
 */
package app.nav;

import animation.ApiParamMap;

public final class EasingFunction extends ApiParamMap {

    public final int easingType;

    public EasingFunction(int easingType) {
        super(21);
        this.easingType = easingType;
    }

    @Override
    public final float transform(float position) {
        switch (easingType) {
            case 0:
                // Example: progress 0 gives cos(pi)/2 + 0.5 = 0, and progress 0.5 gives 0.5.
                // Progress 1 returns exactly 1.
                float endResult = position != 1.0F ? (float) (Math.cos(3.141592653589793 * (position + 1.0F)) / 2.0F) + 0.5F : 1.0F;
                return endResult;
            default:
                // Example: progress 0.5 gives 1 - 2^-5 = 0.96875. Progress 1 is forced to 1, since
                // the formula would stop at about 0.999.
                float expValue = position != 1.0F ? (float) (1.0F - Math.pow(2.0, position * -10.0F)) : 1.0F;
                return expValue;
        }
    }
}
