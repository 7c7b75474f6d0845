/*
 * Single-method callback for an int value.
 */
package app.callback;

/** Takes an int (AnimationCallback kind 15). */
public interface IntCallback {
    void accept(int value);
}
