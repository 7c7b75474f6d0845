/*
 * boundsMatch passes only if each of the four pairs either has no flag bits set or accepts the
 * outcome of compare. For example, childStart 10 against rvStart 10 gives 2, and a first nibble of
 * 3 (greater or equal) accepts it.
 */
package app.layout;

/**
 * Compares a child's start and end with the parent's: boundFlags holds, per pair (child start or
 * end against parent start or end, 4 bits each from bit 0), the accepted outcomes (1 greater,
 * 2 equal, 4 less).
 */
public final class BoundFlags {
    public int boundFlags;
    public int rvStart;
    public int rvEnd;
    public int childStart;
    public int childEnd;

    private static int compare(int x, int y) {
        if (x > y) {
            return 1;
        }
        return x == y ? 2 : 4;
    }

    public final boolean boundsMatch() {
        return matches(0, childStart, rvStart) && matches(4, childStart, rvEnd) && matches(8, childEnd, rvStart) && matches(12, childEnd, rvEnd);
    }

    private boolean matches(int shift, int child, int parent) {
        return (boundFlags & (7 << shift)) == 0 || (boundFlags & (compare(child, parent) << shift)) != 0;
    }
}
