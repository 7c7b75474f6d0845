/*
 * Pairs a ResponseHandler with the Handler its callbacks are posted to.
 */
package app.tasks;

import android.os.Handler;

public final class ListenerHolder {
    public Handler handler;
    public ResponseHandler listener;
}
