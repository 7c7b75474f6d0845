/*
 * Static helpers. The index checks throw IndexOutOfBoundsException with the bounds in the message.
 * Colour parsing goes either to Color.parseColor or to the skin's named colours. Notification
 * icons are rendered from the skin, and receiver registration is adjusted for the API level.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.graphics.drawable.IconCompat;

import app.skin.SkinManager;

/**
 * Index checks of the collection code, and the skin's colour and icon lookups.
 */
public final class ColorParser {
    private ColorParser() {
    }

    /**
     * Element index: the valid range is 0 to size-1. With size 3, index 3 throws, and size 0
     * rejects every index.
     */
    public static int checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index (" + index + ") must be in [0, " + size + ")");
        }
        return index;
    }

    /**
     * A position index also allows size itself, the slot after the last element: with size 3,
     * index 3 passes and 4 throws.
     */
    public static int checkPositionIndex(int index, int size) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("index (" + index + ") must be in [0, " + size + "]");
        }
        return index;
    }

    /**
     * Checks a half-open range [start, end) within size. start equal to end is an empty range and
     * passes, e.g. (2, 2, 2).
     */
    public static void checkRangeIndexes(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException("[" + start + ", " + end + ") must lie in [0, " + size + "]");
        }
    }

    /** "#hex" is parsed as is; anything else names a colour of the skin's current scheme. */
    public static int parseColor(String value, SkinManager skin) {
        // Trimming lets a padded "#..." value still take the hex path. Color.parseColor throws
        // IllegalArgumentException on a malformed hex value.
        String s = value.trim();
        return s.startsWith("#") ? Color.parseColor(s) : skin.getColor(s);
    }

    /** A list of colours separated by "," or ";", each as parseColor takes it. */
    public static int[] parseColors(String value, SkinManager skin) {
        // Each part is trimmed by parseColor, so spaces after the separators are fine. A value
        // with no separator gives a one-element array.
        String[] parts = value.split("[,;]");
        int[] colors = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            colors[i] = parseColor(parts[i], skin);
        }
        return colors;
    }

    /** "img/x.svg #tint" rendered from the current scheme at size x size pixels, as a notification icon. */
    public static IconCompat loadIcon(SkinManager skin, String image, int size) {
        // Renders a square bitmap from the current theme, and the icon wraps that bitmap rather
        // than a resource id.
        return IconCompat.createWithBitmap(skin.loadBitmap(image, skin.theme, size, size));
    }

    /** Registers an in-app receiver; from API 33 on it has to be marked not exported. */
    public static Intent registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // Like Context.registerReceiver, returns the first sticky intent matching the filter, or
        // null.
        return Build.VERSION.SDK_INT >= 33
                ? context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
                : context.registerReceiver(receiver, filter);
    }

    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        return registerReceiverCompat(context, receiver, filter);
    }
}
