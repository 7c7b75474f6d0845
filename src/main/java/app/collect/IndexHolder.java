/*
 * Mutable int box so a callback can change an index its creator reads.
 */
package app.collect;

/** An index a callback shares with the code that made it. */
public final class IndexHolder {
    public int index;

    public IndexHolder(int index) {
        this.index = index;
    }
}
