/*
 * Forwards the player library's warnings to Android's log at warning level, passing tag and
 * message through unchanged.
 */
package d0;

import android.util.Log;

/** The player library's log. */
public final class a_2 {
    private a_2() {
    }

    /** A warning. */
    public static void x(String tag, String message) {
        Log.w(tag, message);
    }
}
