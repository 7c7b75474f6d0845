/*
 * Static helpers of the HTTP client: bounds checks on array ranges, US-locale formatting, which
 * headers to hide, and hex digit values.
 */
package B0;

import java.util.Locale;

/** Helpers of the HTTP client. */
public final class c_2 {
    private c_2() {
    }

    /** Throws when offset and count do not fit an array of arrayLength. */
    public static void b(long arrayLength, long offset, long count) {
        // OR-ing offset and count gives a negative result if either is negative. Comparing
        // arrayLength - offset with count avoids the overflow that offset + count could hit. For
        // length 10, offset 8 and count 3, 2 < 3, so it throws.
        if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count) {
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    /** String.format in the US locale. */
    public static String h(String format, Object... args) {
        // The fixed locale keeps digits and separators the same on every device.
        return String.format(Locale.US, format, args);
    }

    /** Whether the header's value must not appear in messages. */
    public static boolean p(String name) {
        // Compared case-insensitively, so "cookie" matches too.
        return name.equalsIgnoreCase("Authorization") || name.equalsIgnoreCase("Cookie")
                || name.equalsIgnoreCase("Proxy-Authorization") || name.equalsIgnoreCase("Set-Cookie");
    }

    /** The value of a hex digit, or -1. */
    public static int q(char c) {
        // For example, 'B' gives 11 and 'g' gives -1.
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        return c >= 'A' && c <= 'F' ? c - 'A' + 10 : -1;
    }
}
