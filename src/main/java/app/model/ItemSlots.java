/*
 * Holds item views and their slot entries in parallel arrays indexed by slot, plus a listener and
 * an owner. entries is cloned, a shallow copy, while items keeps the caller's array, so later
 * writes to that array show through. size is items.length. sameItemAt needs index i valid in both
 * arrays of both instances.
 */
package app.model;

import animation.Callback;
import animation.ItemView;

import app.lang.TypeHelper;

public final class ItemSlots {
    public final ItemView[] items;
    public final SlotEntry[] entries;
    public final Callback listener;
    public final Object owner;
    public final int size;

    public ItemSlots(ItemView[] items, SlotEntry[] entries, Callback listener, SlotOwner owner) {
        this.items = items;
        this.entries = (SlotEntry[]) entries.clone();
        this.listener = listener;
        this.owner = owner;
        this.size = items.length;
    }

    public final boolean sameItemAt(ItemSlots itemSlots, int i) {
        if (itemSlots == null) {
            // A null other object counts as a mismatch rather than an error.
            return false;
        }
        return TypeHelper.areEqual(this.items[i], itemSlots.items[i]) && TypeHelper.areEqual(this.entries[i], itemSlots.entries[i]);
    }

    public final boolean hasItem(int i) {
        // An empty slot holds null; an index outside items throws ArrayIndexOutOfBoundsException.
        return this.items[i] != null;
    }
}
