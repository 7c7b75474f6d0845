/*
 * Static helpers for argument checks and null-safe equality.
 */
package app.collect;

/**
 * Argument checks of the collection builders, and null-safe equality.
 */
public final class Equality {
    private Equality() {
    }

    public static int checkNonnegative(int value, String name) {
        // Zero is accepted; only negative values throw.
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
        }
        return value;
    }

    public static int checkCapacity(int value, String name) {
        return checkNonnegative(value, name);
    }

    public static boolean areEqual(Object a, Object b) {
        // Two nulls are equal. A null a with a non-null b is false, and a.equals is never called
        // on null.
        return a == b || (a != null && a.equals(b));
    }
}
