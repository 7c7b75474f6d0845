/*
 * Walks an ImmutableList by position through get, with a cursor between elements that next
 * advances and previous moves back. add and set always throw UnsupportedOperationException.
 */
package app.collect;

import java.util.ListIterator;
import java.util.NoSuchElementException;

import app.core.ColorParser;

/**
 * 集合迭代器.
 *
 */
public final class IndexedIterator extends PlaylistFragment implements ListIterator {
        /**
         * Holds the list size taken at construction, so hasNext bounds the cursor by that value.
         */
        public final int end;
        public int index;
        public final ImmutableList list;

        public IndexedIterator(ImmutableList list, int start) {
            super();
            int size = list.size();
            ColorParser.checkPositionIndex(start, size);
            this.end = size;
            this.index = start;
            this.list = list;
        }

        public final Object elementAt(int index) {
            return list.get(index);
        }

        public final void add(Object obj) {
            throw new UnsupportedOperationException();
        }

        public final boolean hasNext() {
            return index < end;
        }

        public final boolean hasPrevious() {
            return index > 0;
        }

        public final Object next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            // Returns the element and then advances. Starting at 2 on a 3-element list, next
            // returns element 2 and leaves index at 3, so hasNext is false.
            return elementAt(index++);
        }

        public final int nextIndex() {
            return index;
        }

        public final Object previous() {
            if (!hasPrevious()) {
                throw new NoSuchElementException();
            }
            // Moves back before reading, so calling next and then previous returns the same
            // element twice.
            return elementAt(--index);
        }

        public final int previousIndex() {
            return index - 1;
        }

        public final void set(Object obj) {
            throw new UnsupportedOperationException();
        }
}
