/*
 * Exposes the API level as a constant that is read once when the class loads.
 */
package util;

import app.lang.TypeHelper;

/** The library copy's platform helpers. */
public final class CommonUtil {
    /** The platform's API level, as TypeHelper keeps it. */
    public static final int level = TypeHelper.sdkInt;

    /**
     * Private, so the class is never instantiated.
     */
    private CommonUtil() {}
}
