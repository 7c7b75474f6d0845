/*
 * A single static helper that calls Handler.createAsync, which exists only from API 28, so callers
 * check the SDK level first.
 */
package app.compat;

import android.os.Handler;
import android.os.Looper;

/**
 * Makes handlers whose messages are not held back by sync barriers (API 28+).
 */
public final class HandlerFactory {
    private HandlerFactory() {
    }

    public static Handler createAsync(Looper looper) {
        return Handler.createAsync(looper);
    }
}
