/*
 * Sparse map from sorted long keys to values. Removed entries are marked DELETED in place, and gc
 * later closes the gaps.
 */
package app.collection;

/**
 * Long keys, sorted, mapped to values; removed entries hold DELETED until gc compacts them.
 */
public final class LongSparseMap {
    public static final Object DELETED = new Object();

    public boolean garbage;
    public long[] keys;
    public Object[] values;
    public int count;

    /** Drops the DELETED entries, keeping the order. */
    public final void gc() {
        int kept = 0;
        // For keys 1, 2, 3 with values a, DELETED, c: a stays at 0, and c moves to slot 1 with key
        // 3. count becomes 2.
        for (int i = 0; i < count; i++) {
            Object value = values[i];
            if (value != DELETED) {
                if (i != kept) {
                    keys[kept] = keys[i];
                    values[kept] = value;
                    // Clears the old value slot so it holds no reference. Keys past count are left
                    // as they were.
                    values[i] = null;
                }
                kept++;
            }
        }
        garbage = false;
        count = kept;
    }
}
