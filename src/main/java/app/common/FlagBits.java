/*
 * Wraps a SparseBooleanArray of flags. keyAt returns the key stored at an index, in the array's
 * ascending key order.
 */
package app.common;

import android.util.SparseBooleanArray;

/**
 * A set of int flags; keyAt gives the flag at an index of the set.
 */
public final class FlagBits {
    public final SparseBooleanArray bits;

    public FlagBits(SparseBooleanArray bits) {
        this.bits = bits;
    }

    public final int keyAt(int index) {
        return bits.keyAt(index);
    }
}
