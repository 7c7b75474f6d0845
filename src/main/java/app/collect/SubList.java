/*
 * Presents length elements starting at offset inside a parent ImmutableList without copying them.
 * get shifts each index by offset and reads the parent, and the internal offset and end add the
 * parent's own internal offset.
 */
package app.collect;

import java.util.Iterator;
import java.util.ListIterator;

import app.core.ColorParser;

public final class SubList extends ImmutableList {

        public final transient int offset;
        public final transient int length;
        public final ImmutableList parent;

        public SubList(ImmutableList parent, int offset, int length) {
            super();
            this.parent = parent;
            this.offset = offset;
            this.length = length;
        }

        @Override
        public final int internalOffset() {
            return offset + parent.internalOffset();
        }

        @Override
        public final boolean isPartialView() {
            // Always true, which makes ImmutableList.copyOf copy this view instead of returning
            // it.
            return true;
        }

        @Override
        public final Object get(int index) {
            // The index is bounded by length, not by the parent's size. With offset 2, get(1)
            // reads parent.get(3).
            ColorParser.checkElementIndex(index, length);
            return parent.get(index + offset);
        }

        @Override
        public final Object[] internalArray() {
            return parent.internalArray();
        }

        @Override
        public final Iterator iterator() {
            return listIterator(0);
        }


        @Override
        public final ListIterator listIterator() {
            return listIterator(0);
        }

        @Override
        public final ImmutableList subList(int fromIndex, int toIndex) {
            ColorParser.checkRangeIndexes(fromIndex, toIndex, length);
            // Rebases nested ranges onto the parent, so a view of a view wraps the parent
            // directly. With offset 2, subList(1, 3) calls parent.subList(3, 5).
            return parent.subList(fromIndex + offset, toIndex + offset);
        }

        @Override
        public final int size() {
            return length;
        }

        @Override
        public final int internalEnd() {
            return offset + length + parent.internalOffset();
        }
}
