/*
 * Holds a window-insets padding helper and one shared logging switch, reached through logger().
 */
package app.util;

import android.view.View;

/**
 * Small view and logging helpers for the main screen.
 */
public final class Utils {
    private static final Utils LOGGER = new Utils();
    /** Whether the user turned logging on in Settings (enableLogging). */
    public volatile boolean enabled;

    /** Pads the view by the system bars, so that its content is not drawn under them. */
    public static void applyInsets(View view) {
        // The padding replaces any padding the view had, and returning the insets unconsumed lets
        // child views still receive them.
        view.setOnApplyWindowInsetsListener((v, insets) -> {
            v.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
            return insets;
        });
        // Asks for an insets pass now, so the padding is applied without waiting for the next
        // inset change.
        view.requestApplyInsets();
    }

    public static Utils logger() {
        return LOGGER;
    }

    public void log(boolean enabled) {
        this.enabled = enabled;
    }
}
