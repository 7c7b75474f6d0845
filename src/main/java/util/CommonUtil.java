package util;

import android.os.Build;

/** The library copy's platform helpers. */
public final class CommonUtil {
    /** The platform's API level. */
    public static final int level = Build.VERSION.SDK_INT;

    private CommonUtil() {}
}
