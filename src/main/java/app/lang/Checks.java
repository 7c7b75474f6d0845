/*
 * Each check throws an exception without a message on failure: IllegalArgumentException,
 * IllegalStateException or NullPointerException. checkNotNull returns its argument so it can wrap
 * an expression inline, and logError only forwards to Log.e.
 */
package app.lang;

import android.util.Log;

/**
 * Argument and state checks of the player code.
 */
public final class Checks {
    private Checks() {
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static void logError(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
