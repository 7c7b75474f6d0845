/*
 * Collects non-null elements into a growing array and passes that same array to
 * ImmutableList.create on build. After build the array is marked shared, so the next write makes
 * ensureCapacity switch to a new array first.
 */
package app.collect;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * {@link ImmutableList#builder} 的独立实现类.
 *
 */
public final class ListBuilder {
    /**
     * Grows by half plus one, so 4 becomes 7. If that is still short, minCapacity - 1 is rounded
     * up to the next power of two: 4 with minCapacity 20 gives highestOneBit(19) << 1 = 32. A
     * negative minCapacity, as size + n gives on int overflow, raises AssertionError. A negative
     * result is clamped to Integer.MAX_VALUE.
     */
    public static int calculateNewCapacity(int oldCapacity, int minCapacity) {
        if (minCapacity < 0) {
            throw new AssertionError("cannot store more than MAX_VALUE elements");
        }
        int newCapacity = oldCapacity + (oldCapacity >> 1) + 1;
        if (newCapacity < minCapacity) {
            int bit = Integer.highestOneBit(minCapacity - 1);
            newCapacity = bit << 1;
        }
        if (newCapacity < 0) {
            newCapacity = Integer.MAX_VALUE;
        }
        return newCapacity;
    }

    public ListBuilder() {
        Equality.checkNonnegative(DEFAULT_INITIAL_CAPACITY, "initialCapacity");
        this.elements = new Object[DEFAULT_INITIAL_CAPACITY];
        this.size = 0;
    }

    public Object[] elements;
    public int size;
    public boolean shared;

    private static final int DEFAULT_INITIAL_CAPACITY = 4;

    public final void add(Object element) {
        append(element);
    }

    public final void append(Object element) {
        if (element == null) {
            throw new NullPointerException();
        }
        ensureCapacity(size + 1);
        elements[size++] = element;
    }

    public final void addAll(List elements) {
        if (elements instanceof Collection) {
            ensureCapacity(size + elements.size());
            if (elements instanceof PlaylistItem) {
                // A PlaylistItem is copied straight into the array after one ensureCapacity call,
                // without append's per-element null check.
                this.size = ((PlaylistItem) elements).copyInto(this.size, this.elements);
                return;
            }
        }
        // Other lists are appended one at a time, and each element is null-checked.
        Iterator iterator = elements.iterator();
        while(iterator.hasNext()) {
            append(iterator.next());
        }
    }

    public final ChoiceTask build() {
        shared = true;
        return ImmutableList.create(size, elements);
    }

    /** 确保存储容量.
     *
     * @param minCapacity 待申请容量
     */
    public final void ensureCapacity(int minCapacity) {
        // Arrays.copyOf and clone both produce a new array, so either branch clears shared.
        if (elements.length < minCapacity) {
            Object[] newArray = Arrays.copyOf(elements,
                    calculateNewCapacity(elements.length, minCapacity));
            this.elements = newArray;
            shared = false;
        } else if (shared) {
            Object[] newArray = elements.clone();
            this.elements = newArray;
            shared = false;
        }
    }

}
