/*
 * ImmutableList stored as an array and a size; only the first size slots count. EMPTY shares the
 * common empty array. The array is returned as the internal array without copying. Anyone holding
 * it can see its contents, and must not change them.
 */
package app.collect;

/**
 * The array-backed ImmutableList: the first size entries of array.
 */
public final class ChoiceTask extends ImmutableList {
    public static final ChoiceTask EMPTY = new ChoiceTask(0, EMPTY_ARRAY);

    public final transient Object[] array;
    public final transient int size;

    public ChoiceTask(int size, Object[] array) {
        this.array = array;
        this.size = size;
    }

    @Override
    public final Object get(int index) {
        // Checked against size, not the array length, so slots past size cannot be read.
        app.core.ColorParser.checkElementIndex(index, size);
        return array[index];
    }

    @Override
    public final int size() {
        return size;
    }

    @Override
    public final int copyInto(int index, Object[] dest) {
        // Returns the next free slot. With index 2 and size 3 it writes slots 2 to 4 and returns
        // 5.
        System.arraycopy(array, 0, dest, index, size);
        return index + size;
    }

    @Override
    public final Object[] internalArray() {
        return array;
    }

    @Override
    public final int internalOffset() {
        // The entries begin at slot 0 of the array.
        return 0;
    }

    @Override
    public final int internalEnd() {
        return size;
    }
}
