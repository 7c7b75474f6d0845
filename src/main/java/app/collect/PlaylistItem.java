/*
 * Base for the immutable collections, with default copying and backing-array hooks. copyInto
 * writes the elements in iteration order from index on, and the caller must size dest. A null
 * internalArray means there is no backing array. internalOffset and internalEnd may be called only
 * when a subclass returns one, as ChoiceTask does.
 */
package app.collect;

import java.util.AbstractCollection;

/**
 * The immutable collection base of ImmutableList: copies itself into arrays and may be a view of a
 * larger backing array.
 */
public abstract class PlaylistItem extends AbstractCollection {
    public static final Object[] EMPTY_ARRAY = new Object[0];

    public abstract ImmutableList asImmutableList();

    public int copyInto(int index, Object[] dest) {
        for (Object element : this) {
            dest[index++] = element;
        }
        // The index just past the last element written.
        return index;
    }

    public boolean isPartialView() {
        return false;
    }

    public Object[] internalArray() {
        return null;
    }

    public int internalOffset() {
        throw new UnsupportedOperationException();
    }

    public int internalEnd() {
        throw new UnsupportedOperationException();
    }
}
