/*
 * Adapts app.anim.FloatCallback: onProgress forwards each value to onUpdate, the one method
 * implementers write.
 */
package motion;

/**
 * An animation value callback that takes the values in onUpdate.
 */
public interface FloatCallback extends app.anim.FloatCallback {

    @Override
    void onUpdate(float value);

    @Override
    default void onProgress(float value) {
        onUpdate(value);
    }
}
