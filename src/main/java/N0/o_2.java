/*
 * Keeps the trie array it is given; nothing here reads it or checks it.
 */
package N0;

/**
 * A set of byte strings to select from, as the trie in h.
 */
public final class o_2 {
    public final int[] h;

    public o_2(int[] trie) {
        this.h = trie;
    }
}
