/*
 * Comparator over Comparable values: order 0 sorts ascending by natural order, and any other value
 * sorts descending. Both shared instances are created once and reused.
 */
package sorting;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

public final class OrderComparator<T extends Comparable<? super T>>
        implements Comparator<T> {

    public static final OrderComparator ASCENDING = new OrderComparator(0);
    public static final OrderComparator DESCENDING = new OrderComparator(1);

    public final int order;

    public OrderComparator(int order) {
        this.order = order;
    }

    @Override
    public final int compare(T a, T b) {
        switch (order) {
            case 0:
                T v1 = a;
                T v2 = b;
                // Null arguments throw here rather than inside compareTo.
                Intrinsics.checkNotNullParameter(v1, "a");
                Intrinsics.checkNotNullParameter(v2, "b");
                return v1.compareTo(v2);
            default:
                T t1 = a;
                T t2 = b;
                Intrinsics.checkNotNullParameter(t1, "a");
                Intrinsics.checkNotNullParameter(t2, "b");
                // Descending: compare the second value against the first.
                return t2.compareTo(t1);
        }
    }

    @Override
    public final Comparator<T> reversed() {
        // reversed returns the opposite shared instance rather than a wrapper, so reversing twice
        // gives back ASCENDING or DESCENDING itself.
        switch (order) {
            case 0:
                return OrderComparator.DESCENDING;
            default:
                return OrderComparator.ASCENDING;
        }
    }
}
