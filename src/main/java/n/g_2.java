/*
 * Forwards five NestedScrollingParent2 callbacks to short-named abstract methods: starting goes to
 * a, accepting to b, stopping to c, the pre-scroll to d and the scroll to e.
 */
package n;

import android.view.View;

import androidx.core.view.NestedScrollingParent2;

/**
 * A nested-scrolling parent (androidx NestedScrollingParent2) under the short names SwipeMenu
 * implements.
 */
public interface g_2 extends NestedScrollingParent2 {

    boolean a(View child, View target, int axes);

    void b(View child, View target, int axes, int type);

    void c(View target, int type);

    void d(View target, int dx, int dy, int[] consumed, int type);

    void e(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed);

    @Override
    default boolean onStartNestedScroll(View child, View target, int axes, int type) {
        // The touch type is dropped, so a answers the same way for touch and non-touch scrolls.
        return a(child, target, axes);
    }

    @Override
    default void onNestedScrollAccepted(View child, View target, int axes, int type) {
        b(child, target, axes, type);
    }

    @Override
    default void onStopNestedScroll(View target, int type) {
        c(target, type);
    }

    @Override
    default void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // consumed is the parent's output array: what d writes into it tells the child how much of
        // dx and dy the parent took.
        d(target, dx, dy, consumed, type);
    }

    @Override
    default void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // The type is not passed on, so e cannot tell touch scrolling from non-touch scrolling.
        e(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }
}
