/*
 * Narrows androidx NestedScrollingParent2 to two methods of its own. Deciding to start a nested
 * scroll ignores the touch type, and a scroll step passes every value except dxUnconsumed.
 */
package n;

import android.view.View;

import androidx.core.view.NestedScrollingParent2;

/**
 * A nested-scrolling parent (androidx NestedScrollingParent2) under the names TLayout implements.
 */
public interface NestedScrollParent extends NestedScrollingParent2 {

    boolean shouldStartNestedScroll(View child, View target, int axes);

    void onNestedScrollRemaining(View target, int dxConsumed, int dyConsumed, int dyUnconsumed, int type);

    @Override
    default boolean onStartNestedScroll(View child, View target, int axes, int type) {
        return shouldStartNestedScroll(child, target, axes);
    }

    @Override
    default void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // The unconsumed horizontal distance is dropped, so implementers only see the leftover
        // vertical scroll.
        onNestedScrollRemaining(target, dxConsumed, dyConsumed, dyUnconsumed, type);
    }
}
