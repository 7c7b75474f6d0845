/*
 * Builds a one-shot vibration of 50 ms at the device's default strength, making a new effect on
 * each call.
 */
package animation;

import android.os.VibrationEffect;

/**
 * Notification and feedback helpers.
 */
public final class NotificationChannelHelper {
    private NotificationChannelHelper() {
    }

    /** The short pulse of haptic feedback (API 26+). */
    public static VibrationEffect getPulseDuration() {
        return VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE);
    }
}
