/*
 * Provides a read-only list whose queries, including contains, indexOf, equals, hashCode, copyInto
 * and iteration, all run on size() and get(i), which subclasses such as ChoiceTask and SubList
 * supply. The static factories null-check their input and pass an element count and array to
 * create. create returns the shared ChoiceTask.EMPTY for zero elements and a new ChoiceTask
 * otherwise. subList hands out SubList views that read through to this list, and copyOf copies
 * such partial views into a new list.
 */
package app.collect;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

import app.core.ApiCaller;
import app.core.ColorParser;

public abstract class ImmutableList extends PlaylistItem implements List, RandomAccess {

    /**
     * 空列表共用的迭代器.
     */
    public static final IndexedIterator emptyIterator =
            new IndexedIterator(ChoiceTask.EMPTY, 0);
    /**
     * 创建 {@link ImmutableList} 实例.
     * @param elementsCount 容量
     * @param contents 数据内容
     * @return 返回实例
     */
    public static ChoiceTask create(int elementsCount, Object[] contents) {
        // A count of zero returns the shared EMPTY instance and ignores contents.
        if (elementsCount == 0) {
            return ChoiceTask.EMPTY;
        } else {
            return new ChoiceTask(elementsCount, contents);
        }
    }

    /**
     * Returns a new builder.
     *
     * @return new instance of {@link ListBuilder}
     */
    public static ListBuilder builder() {
        return new ListBuilder();
    }

    /**
     * 返回一个 ImmutableList 类型 ,包含 elements元素.
     *
     * @param elements 内容元素
     * @return 返回一个新的list
     */
    public static ChoiceTask of(Object... elements) {
        // Rejects nulls before anything is built and names the first bad position: of("a", null)
        // throws with the message at index 1.
        for (int i = 0; i < elements.length; i++) {
            if (elements[i] == null) {
                throw new NullPointerException("at index " + i);
            }
        }
        return create(elements.length, elements);
    }

    /**
     * 返回一个 ImmutableList 类型 ,包含 elements集合对象.
     *
     * @param elements 集合对象
     * @return 返回一个新的list
     */
    public static ImmutableList copyOf(Collection elements) {
        // A partial view such as SubList is copied through toArray and create, so the result no
        // longer reads through to its parent. Any other ImmutableList is returned as the same
        // instance.
        if (elements instanceof PlaylistItem) {
            ImmutableList list = ((PlaylistItem)elements).asImmutableList();
            if (list.isPartialView()) {
                Object[] object = list.toArray(EMPTY_ARRAY);
                return create(object.length, object);
            }
            return list;
        }
        // Other collections are snapshotted with toArray and go through of, so a null element
        // throws NullPointerException.
        return of(elements.toArray());
    }

    /**
     * 返回一个 ImmutableList 类型 ,包含 elements数组元素.
     *
     * @param elements 数组元素
     * @return 返回一个新的list
     */
    public static ChoiceTask copyOfArray(Object[] elements) {
        // of receives a clone, so the array passed on to create is not the caller's array.
        return (elements.length == 0)
                ? ChoiceTask.EMPTY
                : of(elements.clone());
    }

    public static ChoiceTask ofLongs(Long e1, Long e2, Long e3, Long e4, Long e5) {
        return of(e1, e2, e3, e4, e5);
    }

    public static ChoiceTask ofSingle(Object e1) {
        return of(e1);
    }

    @Override
    public final ImmutableList asImmutableList() {
        return this;
    }

    /**
     * Guaranteed to throw an exception and leave the list unmodified.
     *
     * @throws UnsupportedOperationException always
     */
    @Override
    public final void add(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    /**
     * Guaranteed to throw an exception and leave the collection unmodified.
     *
     * @throws UnsupportedOperationException always
     */
    @Override
    public final boolean addAll(int index, Collection newElements) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the next free slot: index 2 with size 3 fills dest[2..4] and returns 5.
     * ListBuilder.addAll stores that value as its new size.
     */
    @Override
    public int copyInto(int index, Object[] dest) {
        int size = this.size();
        for (int i = 0; i < size; i++) {
            dest[index + i] = this.get(i);
        }
        return index + size;
    }

    @Override
    public final boolean contains(Object object) {
        return indexOf(object) >= 0;
    }

    @Override
    public final boolean equals(Object object) {
        // Any List with the same elements in the same order counts as equal, whatever its class.
        // RandomAccess lists are compared by index and others by their iterator, where the final
        // hasNext check rejects extra elements.
        if (object == this) {
            return true;
        }
        if (!(object instanceof List)) {
            return false;
        }

        List<?> that = (List) object;
        int size = this.size();
        if (size != that.size()) {
            return false;
        }
        if (that instanceof RandomAccess) {
            for (int i = 0; i < size; i++) {
                if (!ApiCaller.equalsNullSafe(this.get(i), that.get(i))) {
                    return false;
                }
            }
            return true;
        } else {
            Iterator<?> otherIterator = that.iterator();
            for (Object element : this) {
                if (!otherIterator.hasNext() || !ApiCaller.equalsNullSafe(element, otherIterator.next())) {
                    return false;
                }
            }
            return !otherIterator.hasNext();
        }
    }

    @Override
    public final int hashCode() {
        // Uses the List hash formula starting from 1, so [1, 2] of Integers gives 31 * 1 + 1 = 32,
        // then 31 * 32 + 2 = 994. A null element would throw NullPointerException here.
        int hashCode = 1;
        int n = this.size();
        for (int i = 0; i < n; i++) {
            hashCode = 31 * hashCode + get(i).hashCode();

            hashCode = ~~hashCode;
        }
        return hashCode;
    }

    @Override
    public final int indexOf(Object object) {
        // A null argument returns -1 without scanning. Otherwise the argument's own equals is
        // called on each element.
        if (object == null) {
            return -1;
        }

        int size = this.size();
        for (int i = 0; i < size; i++) {
            if (object.equals(this.get(i))) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public ListIterator listIterator() {
        return this.listIterator(0);
    }

    @Override
    public final IndexedIterator listIterator(int start) {
        ColorParser.checkPositionIndex(start, size());

        // Only an empty list gets the shared iterator; every other call makes a new one.
        if (isEmpty()) {
            return emptyIterator;
        }
        return new IndexedIterator(this, start);
    }

    @Override
    public final int lastIndexOf(Object object) {
        if (object == null) {
            return -1;
        }

        for (int i = this.size() - 1; i >= 0; i--) {
            if (object.equals(this.get(i))) {
                return i;
            }
        }

        return -1;
    }

    /**
     * {@inheritDoc} .
     */
    @Override
    public ImmutableList subList(int fromIndex, int toIndex) {
        // On a list of 5, subList(1, 4) gives SubList(this, 1, 3). A full range returns this, and
        // an empty range returns EMPTY.
        ColorParser.checkRangeIndexes(fromIndex, toIndex, size());
        int length = toIndex - fromIndex;
        if (length == size()) {
            return this;
        }
        if (length == 0) {
            return ChoiceTask.EMPTY;
        }
        return new SubList(this, fromIndex, length);
    }

    /**
     * Guaranteed to throw an exception and leave the list unmodified.
     *
     * @throws UnsupportedOperationException always
     */
    @Override
    public final Object remove(int index) {
        throw new UnsupportedOperationException();
    }

    /**
     * Guaranteed to throw an exception and leave the list unmodified.
     *
     * @throws UnsupportedOperationException always
     */
    @Override
    public final Object set(int index, Object element) {
        throw new UnsupportedOperationException();
    }

}
