/*
 * Handles a request for one permission. A permission already granted calls back true at once.
 * Otherwise a PermissionClickListener built with a fresh request code does the asking, either
 * straight away or from the rationale dialog's positive button. The negative button answers false
 * without asking.
 */
package android.support.v4.media.session;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.HashMap;

import app.nav.BooleanCallback;
import app.nav.PermissionClickListener;

/**
 * Asks for one runtime permission at a time. The callback is kept under its request code until the
 * activity's onRequestPermissionsResult hands the answer over; a permission already held answers
 * at once, and where Android asks for an explanation the rationale is shown first.
 */
public final class PlaylistEditHandler {
    public final Activity activity;
    public final Context context;
    public final HashMap<Integer, BooleanCallback> callbacks = new HashMap<>();
    /**
     * Each request that needs asking takes the current value and adds 1, so codes start at
     * firstCode and are not reused by this handler.
     */
    private int nextCode;

    public PlaylistEditHandler(int firstCode, Activity activity) {
        this.nextCode = firstCode;
        this.activity = activity;
        this.context = activity;
    }

    public void request(String permission, String rationale, BooleanCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onResult(true);
            return;
        }
        // The code is taken before any dialog shows, so a dialog that is cancelled still uses one
        // up.
        PermissionClickListener ask = new PermissionClickListener(this, nextCode++, callback, permission);
        if (activity.shouldShowRequestPermissionRationale(permission)) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setPositiveButton("Разрешить", ask)
                    .setNegativeButton("Отмена", (dialog, which) -> callback.onResult(false))
                    .show();
        } else {
            // When no rationale is needed, the same listener runs directly, with no dialog.
            ask.onClick(null, 0);
        }
    }
}
