/*
 * Marks a segment's readable window with b and c, which g_2 moves as bytes are written and
 * consumed. The array a itself never changes.
 */
package N0;

/**
 * A segment of a buffer: data[b..c) is readable; f is the next segment of the circular list.
 */
public final class r_2 {
    public final byte[] a;
    public int b;
    public int c;
    public r_2 f;

    public r_2(byte[] data, int pos, int limit) {
        this.a = data;
        this.b = pos;
        this.c = limit;
    }
}
