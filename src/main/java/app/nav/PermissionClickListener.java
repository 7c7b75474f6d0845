/*
 * Dialog button listener that asks the system for one runtime permission. On click it stores the
 * callback in the owner's callbacks map under the request code, then checks that the permission
 * name is not empty. It skips the request when this Android version needs none for the permission.
 * Otherwise, on API 23 and above, it calls ActivityCompat.requestPermissions from the owner's
 * activity, which must be a Main.
 */
package app.nav;

import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.media.session.PlaylistEditHandler;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import kotlin.jvm.internal.Intrinsics;
import androidx.core.app.ActivityCompat;
import sylario.lkmp.Main;

public final class PermissionClickListener implements DialogInterface.OnClickListener {

    public final int requestCode;
    public final String permission;
    public final BooleanCallback callback;
    public final PlaylistEditHandler owner;

    public PermissionClickListener(PlaylistEditHandler handler, int requestCode, BooleanCallback callback, String permission) {
        this.owner = handler;
        this.requestCode = requestCode;
        this.callback = callback;
        this.permission = permission;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(this.owner, "this$0");
        Intrinsics.checkNotNullParameter(this.callback, "$res");
        Intrinsics.checkNotNullParameter(this.permission, "$perm");

        // put replaces any callback already stored under the same request code. callbacks must be
        // a HashMap, or the cast fails.
        Object mapObj = this.owner.callbacks;
        Object key = this.requestCode;
        ((HashMap) mapObj).put(key, this.callback);
        String[] permsArray = new String[]{this.permission};
        int reqCode = this.requestCode;

        int version = Build.VERSION.SDK_INT;

        // Indices of permissions that need no runtime request.
        HashSet grantResults = new HashSet();
        // A null or empty name throws IllegalArgumentException before any request is made.
        if (TextUtils.isEmpty(((String[]) permsArray)[0])) {
            throw new IllegalArgumentException(
                    "Permission request for permissions " +
                    Arrays.toString((String[]) permsArray) +
                    " must not contain null or empty values");
        }
        // POST_NOTIFICATIONS became a runtime permission only at API 33, so below that level it is
        // marked as needing no request.
        if (version < 33 &&
                TextUtils.equals(((String[]) permsArray)[0],
                        "android.permission.POST_NOTIFICATIONS")) {
            grantResults.add(0);
        }

        int filterSize = grantResults.size();
        String[] filteredArray = filterSize > 0 ?
                new String[((String[]) permsArray).length - filterSize] : permsArray;

        // Example: on API 32 with POST_NOTIFICATIONS, one of one entries is skipped, so the method
        // returns with no request and the callback stays in the map.
        if (filterSize > 0) {
            if (filterSize == ((String[]) permsArray).length) {
                return;
            }
            if (!grantResults.contains(0)) {
                // Copy first item when it is not skipped.
                filteredArray[0] = ((String[]) permsArray)[0];
            }
        }

        if (version >= 23) {
            ActivityCompat.requestPermissions(
                    (Main) this.owner.activity, (String[]) permsArray, reqCode);
        }
    }
}
