/*
 * Passes a trigger on to its listener only while a registration flag, set by the owner, is on.
 */
package animation;

import android.os.Handler;

/**
 * Audio-becoming-noisy watch: the broadcast (SwitchReceiver kind 0) is posted to handler, and
 * trigger (ActionRunnable kind 0) tells the listener only while the receiver is still registered.
 */
public final class DelayedCallback {
    public final Handler handler;
    private final Runnable listener;
    public boolean registered;

    public DelayedCallback(Handler handler, Runnable listener) {
        this.handler = handler;
        this.listener = listener;
    }

    public void trigger() {
        // registered starts out false, so a trigger before registration or after unregistration
        // does nothing.
        if (registered) {
            listener.run();
        }
    }
}
