/*
 * Holds the segment arrays and the directory exactly as passed, without copying or checking them.
 */
package N0;

/**
 * A byte string spread over segments k; l holds their cumulative end offsets.
 */
public final class t_2 {
    public final byte[][] k;
    public final int[] l;

    public t_2(byte[][] segments, int[] directory) {
        this.k = segments;
        this.l = directory;
    }
}
