/*
 * Keeps both parts typed as Object. Only kind, fixed at construction, tells how g and h are to be
 * read.
 */
package N0;

/**
 * A source of bytes under a timeout: kind 1 reads an input stream (g), kind 0 wraps another
 * source (h) in the timeout (g).
 */
public final class d_2 {
    public final Object g;
    public final Object h;
    public final int kind;

    public d_2(Object first, Object second, int kind) {
        this.g = first;
        this.h = second;
        this.kind = kind;
    }
}
