/*
 * Holds static helpers only, and sdkInt is read once when the class loads. createHandler and post
 * work together to run code on a looper thread, preferring the caller's own thread.
 */
package app.lang;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.Objects;

/**
 * Small helpers of the player code: SDK level, bundle keys, time units and handler posting.
 */
public final class TypeHelper {
    public static final int sdkInt = Build.VERSION.SDK_INT;

    private TypeHelper() {
    }

    /** The bundle key of a field index, in radix 36. */
    public static String indexKey(int index) {
        // Radix 36 keeps keys short: 10 becomes "a" and 36 becomes "10".
        return Integer.toString(index, Character.MAX_RADIX);
    }

    public static String keyFor(int index) {
        return indexKey(index);
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static int ceilDiv(int numerator, int denominator) {
        // Rounds up for a non-negative numerator and a positive denominator: 7 over 2 gives (7 +
        // 1) / 2 = 4. The sum must fit in an int.
        return (numerator + denominator - 1) / denominator;
    }

    /** Microseconds to milliseconds; the unset marker (Long.MIN_VALUE + 1) and end of source pass through. */
    public static long usToMs(long timeUs) {
        // Other values are truncated toward zero, so 1500 gives 1 and -1500 gives -1.
        return (timeUs == -9223372036854775807L || timeUs == Long.MIN_VALUE) ? timeUs : timeUs / 1000;
    }

    /** A handler on the current thread's looper, or the main looper. */
    public static Handler createHandler() {
        Looper looper = Looper.myLooper();
        return new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /** Runs the task now when already on the handler's thread, else posts it. */
    public static boolean post(Handler handler, Runnable runnable) {
        // A handler whose looper thread has died cannot run the task, so the method returns false
        // and the task never runs.
        if (!handler.getLooper().getThread().isAlive()) {
            return false;
        }
        if (handler.getLooper() == Looper.myLooper()) {
            // On the handler's own thread the task runs synchronously, before post returns.
            runnable.run();
            return true;
        }
        return handler.post(runnable);
    }
}
