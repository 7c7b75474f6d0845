/*
 * Wraps two ContextCompat calls so receivers are registered and permissions checked the same way
 * on every API level.
 */
package platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

/**
 * Receiver registration and permission checks that work on every API level (through androidx).
 */
public final class SystemCompat {
    private SystemCompat() {
    }

    /** Registers a receiver for the app's own broadcasts only (not exported). */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED stops broadcasts from other apps reaching this receiver.
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public static boolean checkPermission(Context context, String permission) {
        // Returns true only for PERMISSION_GRANTED; a denied or unknown permission gives false.
        return ContextCompat.checkSelfPermission(context, permission) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }
}
