package spring;

import android.view.View;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import app.anim.FloatCallback;
import app.nav.BooleanCallback;

/**
 * A spring on one view property: spring and startVelocity are set before start(), listeners get
 * the animated value, and end listeners get true when the spring was cancelled.
 */
public final class SpringAnimator {
    public static final DynamicAnimation.ViewProperty TRANSLATION_X = DynamicAnimation.TRANSLATION_X;
    public static final DynamicAnimation.ViewProperty TRANSLATION_Y = DynamicAnimation.TRANSLATION_Y;
    public static final DynamicAnimation.ViewProperty SCALE_X = DynamicAnimation.SCALE_X;
    public static final DynamicAnimation.ViewProperty SCALE_Y = DynamicAnimation.SCALE_Y;

    public final SpringAnimation animation;
    public SpringForce spring;
    public float startVelocity;
    public boolean running;

    public SpringAnimator(View view, DynamicAnimation.ViewProperty property) {
        animation = new SpringAnimation(view, property);
        animation.addEndListener((anim, canceled, value, velocity) -> running = false);
    }

    public void addUpdateListener(FloatCallback callback) {
        animation.addUpdateListener((anim, value, velocity) -> callback.onUpdate(value));
    }

    public void addEndListener(BooleanCallback callback) {
        animation.addEndListener((anim, canceled, value, velocity) -> callback.onResult(canceled));
    }

    public void start() {
        if (spring != null) animation.setSpring(spring);
        animation.setStartVelocity(startVelocity);
        running = true;
        animation.start();
    }

    public void cancel() {
        animation.cancel();
    }
}
