/*
 * Stacks a header above a scrolling list and, as the list's nested-scroll parent, scrolls itself
 * by up to the header's height before or after the list scrolls. onMeasure makes the second child
 * as tall as this view's space minus bottom padding, so hiding the header exposes the whole list.
 * onSizeChanged sets maxScrollY, and scrollTo keeps every scroll within 0..maxScrollY. Each
 * pre-scroll also reports the combined scroll as a fraction of maxScrollY to the listener and
 * updates atTop.
 */
package sylario.lkmp.skinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.skin.ScrollListener;

import java.util.Map;

import androidx.core.view.NestedScrollingChild2;
import n.NestedScrollParent;

import k1.AttrValue;

public class TLayout extends LinearLayout implements NestedScrollParent {
    public View headerView;
    public ScrollListener scrollListener = null;
    public int lastScrollY = 0;
    public boolean atTop = true;

    public TLayout(Context ctx) {
        super(ctx);
        setOrientation(VERTICAL);
    }

    public TLayout(Context ctx, Map<String, AttrValue> attrs) {
        super(ctx, null);
        setOrientation(VERTICAL);
    }

    public TLayout(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public final boolean shouldStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Only vertical nested scrolls are taken on.
        return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public final void onNestedScrollAccepted(View child, View target, int nestedScrollAxes, int type) {

    }

    @Override
    public final void onStopNestedScroll(View target, int type) {

    }

    @Override
    public final void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // Upward drags hide the header until it is fully scrolled off; downward drags show it only
        // once the list cannot scroll further up.
        boolean isHiddenTop = dy > 0 && getScrollY() < maxScrollY;
        boolean isShowTop = dy < 0 && getScrollY() >= 0 && !target.canScrollVertically(-1);
        // The target must be a RecyclerView, since it is cast without a check.
        RecyclerView ct =  (RecyclerView)target;
        int verticalOffset = ct.computeVerticalScrollOffset();
        int verticalScrollRange = ct.computeVerticalScrollRange() - ct.computeVerticalScrollExtent();
        LayoutParams l2 = (LayoutParams) target.getLayoutParams();

        // Header scroll plus list offset, divided by maxScrollY: with maxScrollY 200, the header
        // hidden and the list scrolled 100, the listener gets 1.5.
        int nowScale = getScrollY() + verticalOffset;
        if (scrollListener != null && lastScrollY != nowScale) {
            lastScrollY = nowScale;
            scrollListener.onScroll((float) nowScale / (float) maxScrollY);
        }
        if (isHiddenTop || isShowTop) {
            int oldY = getScrollY();
            scrollBy(0, dy);
            // All of dy is marked consumed, so the list does not scroll during this step.
            consumed[1] = dy;
        }

        if (getScrollY() == 0) {
            if (Math.abs(dy) > 0) {
                // stops the list's fling (non-touch) scroll once the header is fully shown
                ((NestedScrollingChild2) target).stopNestedScroll(1);
            }
            atTop = true;
        } else {
            atTop = false;
        }
    }

    @Override
    public final void onNestedScrollRemaining(View target, int dxConsumed, int dyConsumed, int dyUnconsumed, int type) {
        //没有消耗的dy
        if (dyUnconsumed < 0) {
            // Downward scroll the list could not use is spent revealing the header.
            scrollBy(0, dyUnconsumed);
        }
    }

    /**
     * Starts at 50; onSizeChanged replaces it with the header's height plus its vertical margins,
     * e.g. 150 + 10 + 10 = 170.
     */
    public int maxScrollY = 50;

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        headerView = getChildAt(0);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (headerView == null)
            headerView = getChildAt(0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int hFooter = getMeasuredHeight() - getPaddingBottom();
        // Requires a second child, and its new height is read on the next measure pass. Adding the
        // header's height makes this view report more than it was measured with, by the header's
        // height minus the bottom padding.
        getChildAt(1).getLayoutParams().height = hFooter; //self - dep
        setMeasuredDimension(getMeasuredWidth(), headerView.getMeasuredHeight() + hFooter);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        MarginLayoutParams headerViewMarginLayoutParams = (MarginLayoutParams) headerView.getLayoutParams();
        maxScrollY = headerView.getMeasuredHeight() + headerViewMarginLayoutParams.topMargin + headerViewMarginLayoutParams.bottomMargin;
    }


    @Override
    public final void scrollTo(int x, int y) {
        // scrollBy calls land here too, so all header scrolling is clamped to 0..maxScrollY.
        if (y < 0) {
            y = 0;
        }

        if (y > maxScrollY) {
            y = maxScrollY;
        }

        super.scrollTo(x, y);
    }

    public void setMoveEvent(ScrollListener moveEvent) {this.scrollListener = moveEvent;}

    /** Main reads and sets this as isAtTop. */
    public final boolean isAtTop() {
        return atTop;
    }

    public final void setAtTop(boolean top) {
        atTop = top;
    }
}
