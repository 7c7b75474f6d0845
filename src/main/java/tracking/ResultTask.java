/*
 * Carries a listener, a JSON answer and a kind; run passes kind == 1 as the success flag, with the
 * JSON unchanged.
 */
package tracking;

import app.analytics.CallbackListener;

import org.json.JSONObject;

/** Hands an app-server answer to its listener on the thread it is posted to; kind 1 is success. */
public final class ResultTask implements Runnable {

    public final CallbackListener listener;
    public final JSONObject json;
    public final int kind;

    public ResultTask(CallbackListener listener, JSONObject json, int kind) {
        this.listener = listener;
        this.json = json;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 1, such as 0 or 2, reports failure.
        listener.onJsonResult(kind == 1, json);
    }
}
