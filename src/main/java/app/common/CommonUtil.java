/*
 * Static wrappers that pass trace sections on to Android's Trace and state checks on to
 * Checks.checkState.
 */
package app.common;

import android.os.Trace;

import app.lang.Checks;

/** The library copy's common helpers: trace sections and state checks. */
public final class CommonUtil {
    private CommonUtil() {}

    public static void beginSection(String sectionName) {
        Trace.beginSection(sectionName);
    }

    /**
     * Must pair with an earlier beginSection on the same thread.
     */
    public static void endSection() {
        Trace.endSection();
    }

    public static void checkState(boolean expression) {
        Checks.checkState(expression);
    }
}
