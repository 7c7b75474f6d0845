/*
 * Drives one view property with an androidx SpringAnimation. The constructor adds an end listener
 * that clears running, so the flag follows the animation for callers. start() copies spring and
 * startVelocity into the animation just before starting it. Listeners added later receive only the
 * animated value or the cancelled flag.
 */
package spring;

import android.view.View;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

import app.anim.FloatCallback;
import app.nav.BooleanCallback;

/**
 * A spring on one view property: spring and startVelocity are set before start(), listeners get
 * the animated value, and end listeners get true when the spring was cancelled.
 */
public final class SpringAnimator {
    public static final ViewProperty TRANSLATION_X = new ViewProperty(DynamicAnimation.TRANSLATION_X);
    public static final ViewProperty TRANSLATION_Y = new ViewProperty(DynamicAnimation.TRANSLATION_Y);
    public static final ViewProperty SCALE_X = new ViewProperty(DynamicAnimation.SCALE_X);
    public static final ViewProperty SCALE_Y = new ViewProperty(DynamicAnimation.SCALE_Y);

    public final SpringAnimation animation;
    public SpringConfig spring;
    public float startVelocity;
    public boolean running;

    public SpringAnimator(View view, ViewProperty property) {
        animation = new SpringAnimation(view, property.property);
        // Runs both on a natural end and on cancel(), because end listeners get a canceled flag
        // rather than being skipped.
        animation.addEndListener((anim, canceled, value, velocity) -> running = false);
    }

    public void addUpdateListener(FloatCallback callback) {
        animation.addUpdateListener((anim, value, velocity) -> callback.onUpdate(value));
    }

    public void addEndListener(BooleanCallback callback) {
        animation.addEndListener((anim, canceled, value, velocity) -> callback.onResult(canceled));
    }

    public void start() {
        // A null spring leaves whatever force the animation already holds.
        if (spring != null) animation.setSpring(spring.toForce());
        animation.setStartVelocity(startVelocity);
        running = true;
        animation.start();
    }

    public float getVelocity() {
        // This is the velocity for the next start(), not the live velocity of a running spring.
        return startVelocity;
    }

    public void setVelocity(float velocity) {
        startVelocity = velocity;
    }

    public void cancel() {
        animation.cancel();
    }
}
