/*
 * Holds static helpers only. closeQuietly swallows just IOException, so a null closeable or a
 * runtime exception from close still propagates.
 */
package app.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * I/O helpers.
 */
public final class IoUtils {
    private IoUtils() {
    }

    /** Closes, ignoring I/O errors. */
    public static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
