/*
 * Accessibility delegate that presents a NestedScrollView to services as a plain ScrollView.
 * Events carry the scroll position and range. Node info is marked scrollable only when the view is
 * enabled and has a positive range. It offers backward and up actions when scrolled below the top,
 * and forward and down actions when short of the end. performAccessibilityAction first gives the
 * superclass the action, then pages by one viewport height minus vertical padding, clamped to 0
 * and the scroll range.
 */
package app.widget.compat;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

import nodeinfo.AnimateType;

public final class NestedScrollViewAccessibilityDelegate extends accessibility.AccessibilityDelegate {
    @Override
    public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);
        NestedScrollView nsv = (NestedScrollView) host;
        event.setClassName(ScrollView.class.getName());
        // getScrollRange is 0 when the content fits the viewport, so such a view is reported as
        // not scrollable.
        event.setScrollable(nsv.getScrollRange() > 0);
        event.setScrollX(nsv.getScrollX());
        event.setScrollY(nsv.getScrollY());
        event.setMaxScrollX(nsv.getScrollX());
        event.setMaxScrollY(nsv.getScrollRange());
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AnimateType info) {
        // Starts from the node info produced by originalDelegate, then overrides the class name
        // and adds the scroll actions.
        this.originalDelegate.onInitializeAccessibilityNodeInfo(host, info.node);
        NestedScrollView nsv = (NestedScrollView) host;
        info.node.setClassName("android.widget.ScrollView");
        // A disabled view, or one with nothing to scroll, gets no scroll actions.
        if (nsv.isEnabled()) {
            int scrollRange = nsv.getScrollRange();
            if (scrollRange > 0) {
                info.node.setScrollable(true);
                if (nsv.getScrollY() > 0) {
                    info.node.addAction((AccessibilityNodeInfo.AccessibilityAction) nodeinfo.NodeAction.SCROLL_BACKWARD.action);
                    info.node.addAction((AccessibilityNodeInfo.AccessibilityAction) nodeinfo.NodeAction.SCROLL_UP.action);
                }
                if (nsv.getScrollY() < scrollRange) {
                    info.node.addAction((AccessibilityNodeInfo.AccessibilityAction) nodeinfo.NodeAction.SCROLL_FORWARD.action);
                    info.node.addAction((AccessibilityNodeInfo.AccessibilityAction) nodeinfo.NodeAction.SCROLL_DOWN.action);
                }
            }
        }
    }

    @Override
    public final boolean performAccessibilityAction(View host, int action, Bundle args) {
        if (super.performAccessibilityAction(host, action, args)) {
            return true;
        }
        NestedScrollView nsv = (NestedScrollView) host;
        if (nsv.isEnabled()) {
            int viewportHeight = nsv.getHeight();
            Rect rect = new Rect();
            Matrix matrix = nsv.getMatrix();
            // The on-screen visible height is used only when the view has no transform matrix and
            // is at least partly visible; otherwise the full height is used.
            if (matrix.isIdentity() && nsv.getGlobalVisibleRect(rect)) {
                viewportHeight = rect.height();
            }
            // 4096 and 8192 are ACTION_SCROLL_FORWARD and ACTION_SCROLL_BACKWARD.
            if (action == 4096 || action == android.R.id.accessibilityActionScrollDown) {
                // Example: scrollY 100, viewport 800, padding 20 top and 20 bottom, range 1000
                // gives min(100 + 760, 1000) = 860, a step of 760.
                int targetScrollY = Math.min(nsv.getScrollY() + viewportHeight - nsv.getPaddingBottom() - nsv.getPaddingTop(), nsv.getScrollRange());
                // At the end already, nothing moves and the method falls through to return false.
                if (targetScrollY != nsv.getScrollY()) {
                    // t receives deltas: minus scrollX, which returns x to 0, and the distance
                    // from scrollY to the target.
                    nsv.t(0 - nsv.getScrollX(), targetScrollY - nsv.getScrollY(), true);
                    return true;
                }
            } else if (action == 8192 || action == android.R.id.accessibilityActionScrollUp) {
                // Example: scrollY 500 with the same 760 page gives max(500 - 760, 0) = 0, so the
                // view scrolls to the top.
                int targetScrollY = Math.max(nsv.getScrollY() - (viewportHeight - nsv.getPaddingBottom() - nsv.getPaddingTop()), 0);
                if (targetScrollY != nsv.getScrollY()) {
                    nsv.t(0 - nsv.getScrollX(), targetScrollY - nsv.getScrollY(), true);
                    return true;
                }
            }
        }
        return false;
    }
}
