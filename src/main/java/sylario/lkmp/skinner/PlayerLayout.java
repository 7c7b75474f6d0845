/*
 * Stacks its visible children vertically: the first visible one becomes a square as wide as this
 * view minus its side margins, and the rest share the height that is left. onMeasure computes
 * these sizes, and onLayout places the children top to bottom at their measured heights, inset by
 * their start and end margins; GONE children are skipped in both passes. This view always measures
 * itself at the incoming spec sizes.
 */
package sylario.lkmp.skinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

import k1.AttrValue;

public class PlayerLayout extends FrameLayout {
    public PlayerLayout(Context context) {
        super(context);
    }

    public PlayerLayout(Context context, Map<String, AttrValue> attrs) {
        super(context, null);
    }

    public PlayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlayerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        int y2 = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v.getVisibility() != GONE) {
                int height = v.getMeasuredHeight();
                v.getMeasuredWidth();
                ViewGroup.LayoutParams params = v.getLayoutParams();
                int marginStart;
                int marginEnd;
                // Layout params without margins give zero insets.
                if (v.getLayoutParams() instanceof MarginLayoutParams) {
                    MarginLayoutParams marginParams = ((MarginLayoutParams) params);
                    marginStart = marginParams.getMarginStart();
                    marginEnd = marginParams.getMarginEnd();
                } else {
                    marginEnd = 0;
                    marginStart = 0;
                }
                int bottom = height + y2;
                // Children start at y = 0 and each bottom becomes the next top; vertical margins
                // are not added.
                v.layout(marginStart, y2, r - l - marginEnd, bottom);
                y2 = bottom;
            }
        }
    }

    // The first visible child is measured as a square; the remaining height is split evenly among the other visible children.
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int loopStart = 0;
        // Counts the visible children and finds the first visible index: a GONE child at the
        // candidate index sets the candidate to -1, and the next visible child takes its place.
        // For GONE, GONE, visible the result is index 2.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                if (loopStart == i) {
                    loopStart = -1;
                }
                count--;
            } else {
                if (loopStart == -1) {
                    loopStart = i;
                }
            }
        }
        // With no visible child the index falls back to 0; count is then 0, so the index is not
        // used.
        if (loopStart == -1) {
            loopStart = 0;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The children are measured whenever any is visible.
        if (count > 0) {

            int variancePx = 0;
            if (getChildAt(loopStart).getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) getChildAt(loopStart).getLayoutParams();
                int sx = m.getMarginStart();
                int ex = m.getMarginEnd();
                variancePx = width - (sx + ex);
            } else
                variancePx = width;

            // Width 1080 with no margins and height 2000 with three visible children give a 1080
            // square, 920 px left over and 460 px for each of the other two.
            int variance = height - variancePx;
            // Removes the square child from the count; if it is the only visible child, count
            // becomes 0 and lWeight is never read.
            count--;
            getChildAt(count).getLayoutParams();
            float lWeight = (float) variance / (float) count;
            for (int i2 = 0; i2 < getChildCount(); i2++) {
                View cv = getChildAt(i2);
                if (cv.getVisibility() == GONE) continue;
                ViewGroup.LayoutParams cLL = cv.getLayoutParams();

                int start = 0;
                int end = 0;
                if (cv.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) cv.getLayoutParams();
                    start = m.getMarginStart();
                    end = m.getMarginEnd();
                }

                if (i2 == loopStart) {
                    cv.measure(MeasureSpec.makeMeasureSpec(variancePx, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(variancePx, MeasureSpec.EXACTLY));
                    continue;
                }
                cv.getMinimumHeight();
                int layoutHeight = cLL.height;
                // The other children keep the parent's width mode, lose their side margins from
                // the width, and get the share, truncated to whole pixels, as an exact height.
                cv.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) - (start + end), MeasureSpec.getMode(widthMeasureSpec)), MeasureSpec.makeMeasureSpec((int) lWeight, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, height);
    }

}
