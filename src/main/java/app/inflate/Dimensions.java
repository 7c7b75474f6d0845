/*
 * Converts skin size text to whole pixels. parse reads an absolute size, and parseRelative adds
 * percentages and hands anything else to parse.
 */
package app.inflate;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;

// Sizes in skin layouts: "12dp", "12sp", "12px" or a plain pixel number; relative sizes may be "50%".
public final class Dimensions {
    private Dimensions() {
    }

    public static int parse(String text, DisplayMetrics metrics) {
        String value = text.trim();
        int unit = TypedValue.COMPLEX_UNIT_PX;
        // "dip" is checked first because it does not end in "dp"; otherwise "12dip" would reach
        // parseFloat with its suffix and throw.
        if (value.endsWith("dip")) {
            unit = TypedValue.COMPLEX_UNIT_DIP;
            value = value.substring(0, value.length() - 3);
        } else if (value.endsWith("dp") || value.endsWith("sp") || value.endsWith("px")) {
            unit = value.endsWith("dp") ? TypedValue.COMPLEX_UNIT_DIP : value.endsWith("sp") ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX;
            value = value.substring(0, value.length() - 2);
        }
        // applyDimension scales dp by density and sp by the scaled density, and the cast
        // truncates. At density 1.5, "12dp" gives 18 and "7dp" gives 10 (from 10.5). Text that is
        // not a number throws NumberFormatException.
        return (int) TypedValue.applyDimension(unit, Float.parseFloat(value), metrics);
    }

    // A "%" value is that share of the parent's set width (horizontal) or height, or of the screen's when the parent has none.
    public static int parseRelative(String text, DisplayMetrics metrics, ViewGroup parent, boolean horizontal) {
        String value = text.trim();
        if (!value.endsWith("%")) return parse(value, metrics);
        int whole = horizontal ? metrics.widthPixels : metrics.heightPixels;
        if (parent != null && parent.getLayoutParams() != null) {
            int size = horizontal ? parent.getLayoutParams().width : parent.getLayoutParams().height;
            // MATCH_PARENT and WRAP_CONTENT are negative, so only a fixed parent size replaces the
            // screen size. With a width of 600, "50%" gives 300.
            if (size > 0) whole = size;
        }
        return (int) (whole * Float.parseFloat(value.substring(0, value.length() - 1)) / 100f);
    }
}
