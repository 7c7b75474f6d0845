/*
 * Arranges its children as a horizontal strip of pages. onMeasure passes the incoming width and
 * height specs to each child and makes this view exactly the spec width times the child count.
 * onLayout then places the children edge to edge from the left.
 */
package sylario.lkmp.skinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

import k1.AttrValue;

public final class PageLayer extends ViewGroup {
    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are placed side by side from x = 0, each at its measured width, and stretch to
        // this view's full height.
        if (getChildCount()<=0)
            return;
        int childCount = this.getChildCount();
        int width = 0;
        for (int i = 0; i < childCount; i++) {
            View childAt = this.getChildAt(i);
            int width2 = childAt.getMeasuredWidth();
            int height = childAt.getMeasuredHeight();

            int cleft = width + 0;
            // With 1080 px children, the pages span 0–1080, 1080–2160 and 2160–3240.
            int cright = width2 + width + 0;
            int ctop = 0;
            childAt.layout(cleft, ctop, cright, bottom - top);
            width += childAt.getMeasuredWidth();
        }
    }
    public PageLayer(Context context) {
        this(context, null, 0);
    }

    @Override
    public final void onMeasure(int w, int h) {
        if (getChildCount()<=0) {
            setMeasuredDimension(w, h);
            return;
        }
        final int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View childAt = this.getChildAt(i);
            // Each child gets this view's own specs, so under an exact width each page is one spec
            // width wide.
            childAt.measure(w, h);
        }
        int w1 = MeasureSpec.getSize(w);

        // Three children under a 1080 px spec make this view exactly 3240 px wide.
        final int w2 = MeasureSpec.makeMeasureSpec(getChildCount()*w1, MeasureSpec.EXACTLY);

        this.setMeasuredDimension(w2, h);
    }

    public PageLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PageLayer(Context context, Map<String, AttrValue> attrs) {
        this(context, null, 0);
    }
}
