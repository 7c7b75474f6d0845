/*
 * Static helper that reports whether a view group clips its children to its padding, read through
 * getClipToPadding.
 */
package app.widget.compat;

import android.annotation.SuppressLint;
import android.view.ViewGroup;

public abstract class ViewGroupHelper {

    @SuppressLint("NewApi")
    public static boolean isClipToPadding(ViewGroup group) {
        return group.getClipToPadding();
    }
}
