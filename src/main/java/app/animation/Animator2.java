/*
 * Callback run once a fade has ended, such as the Disclaimer's manual page change.
 */
package app.animation;

/**
 * Told when a fade run through AnimationListener kind 0 has ended.
 */
public interface Animator2 {
    void onFinished();
}
