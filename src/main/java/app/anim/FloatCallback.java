/*
 * Callback for animation values: onUpdate hands each value unchanged to onProgress, the only
 * method an implementer writes.
 */
package app.anim;

/**
 * Receives each new value of a running animation.
 */
public interface FloatCallback {

    void onProgress(float value);

    /** What an animation calls; the same as onProgress. */
    default void onUpdate(float value) {
        onProgress(value);
    }
}
