package app.anim;

/**
 * Receives each new value of a running animation.
 */
public interface FloatCallback {

    void onUpdate(float value);
}
