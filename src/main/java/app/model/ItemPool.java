/*
 * Subclasses decide availability per index, at a time in milliseconds; items keeps the array
 * reference passed in, not a copy.
 */
package app.model;

/**
 * A fixed set of items, each of which may be unavailable for a while.
 */
public abstract class ItemPool {
    public final int[] items;

    public ItemPool(int[] items) {
        this.items = items;
    }

    public abstract boolean isAvailable(int index, long nowMs);
}
