/*
 * Holds Build.VERSION.SDK_INT boxed as an Integer, read once when the class loads.
 */
package app.compat;

import android.os.Build;

/**
 * The Android SDK level the code runs on.
 */
public final class SdkVersion {
    public static final Integer sdkInt = Build.VERSION.SDK_INT;

    private SdkVersion() {
    }
}
