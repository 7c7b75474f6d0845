/*
 * Converts hexadecimal digit characters to their values, and binary-searches byteString.l for pos
 * + 1. Table a lists the sixteen lowercase digit characters.
 */
package O0;

import N0.t_2;

import kotlin.jvm.internal.Intrinsics;

public abstract class b_2 {
    public static final char[] a = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Accepts 0-9, a-f and A-F, so 'B' gives 11 and 'f' gives 15; any other character throws
     * IllegalArgumentException.
     */
    public static final int a(char c) {
        if ('0' <= c && c < ':') {
            return c - '0';
        }
        if ('a' <= c && c < 'g') {
            return (c - 'a') + 10;
        }
        if ('A' <= c && c < 'G') {
            return (c - 'A') + 10;
        }
        throw new IllegalArgumentException("Unexpected hex digit: " + c);
    }

    public static final int b(t_2 byteString, int pos) {
        Intrinsics.checkNotNullParameter(byteString, "<this>");
        int target = pos + 1;
        int high = byteString.k.length - 1;
        int[] directory = byteString.l;
        Intrinsics.checkNotNullParameter(directory, "<this>");
        int low = 0;
        // Binary search; a miss yields the insertion point.
        while (true) {
            if (low <= high) {
                int mid = (low + high) >>> 1;
                int midValue = directory[mid];
                if (midValue >= target) {
                    if (midValue <= target) {
                        return mid;
                    }
                    high = mid - 1;
                } else {
                    low = mid + 1;
                }
            } else {
                // The upper bound comes from the length of k. On a miss, low is never negative, so
                // notFound is negative and ~notFound returns low itself. Example: directory {3, 7}
                // with pos 3 searches for 4, ends with low 1 and returns 1.
                int notFound = -low - 1;
                return notFound >= 0 ? notFound : ~notFound;
            }
        }
    }
}
