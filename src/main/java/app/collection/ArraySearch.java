/*
 * Static binary search over the first size entries of a sorted long array.
 */
package app.collection;

/**
 * Binary search over the first size entries of a sorted array.
 */
public final class ArraySearch {
    private ArraySearch() {
    }

    /** The index of value, or the inverted insertion point when absent. */
    public static int binarySearch(long[] array, int size, long value) {
        int low = 0;
        int high = size - 1;
        while (low <= high) {
            // The unsigned shift keeps the midpoint right even if low + high overflows int.
            int mid = (low + high) >>> 1;
            long midValue = array[mid];
            if (midValue < value) {
                low = mid + 1;
            } else if (midValue > value) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        // The missing value's insertion point, inverted. For 10, 20, 30 and value 25, low ends at
        // 2 and the result is ~2 = -3. Size 0 gives -1.
        return ~low;
    }
}
