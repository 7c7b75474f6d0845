/*
 * When run, reports failure to the listener with a new, empty JSONObject, whatever kind holds.
 */
package tracking;

import app.analytics.CallbackListener;

import org.json.JSONObject;

/** Tells a listener that an app-server call failed: kind 0 in transport, 1 with an unreadable answer. */
public final class CallbackTask implements Runnable {

    public final CallbackListener listener;
    public final int kind;

    public CallbackTask(CallbackListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        listener.onJsonResult(false, new JSONObject());
    }
}
