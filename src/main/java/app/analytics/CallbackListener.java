/*
 * One method receives both outcomes, so success decides which shape json has.
 */
package app.analytics;

import org.json.JSONObject;

/** Gets the answer of an app-server call: its "out" object on success, else the error reply. */
public interface CallbackListener {

    void onJsonResult(boolean success, JSONObject json);
}
