/*
 * Routes the start, stop and scroll callbacks of NestedScrollingParent2 to methods with other
 * names. onNestedScrollAccepted and onNestedPreScroll are left for implementers to write directly.
 */
package nestedscroll;

import android.view.View;

import androidx.core.view.NestedScrollingParent2;

/**
 * A nested-scrolling parent (androidx NestedScrollingParent2) under the names SwipeViewVertical
 * implements.
 */
public interface NestedScrollParent extends NestedScrollingParent2 {

    boolean onNestedScrollStart(View child, View target, int axes);

    void onNestedScrollStop(View target, int type);

    void onNestedScrollProgress(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed);

    @Override
    default boolean onStartNestedScroll(View child, View target, int axes, int type) {
        // The touch type is dropped, so the start decision is the same for touch and non-touch
        // scrolls.
        return onNestedScrollStart(child, target, axes);
    }

    @Override
    default void onStopNestedScroll(View target, int type) {
        // Stop passes its type on, so implementers can tell which kind of scroll ended.
        onNestedScrollStop(target, type);
    }

    @Override
    default void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Unlike stop, scroll progress drops the type.
        onNestedScrollProgress(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }
}
