/*
 * Sizes itself and its first child to the same square and centres the child in it; further
 * children are neither measured nor laid out. onMeasure stores the side in box and in mWidth and
 * mHeight, and onLayout reads those stored values, so each layout depends on an earlier measure
 * pass.
 */
package sylario.lkmp.skinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

import k1.AttrValue;

// Lays out its first child as a centred square.
public final class BoxLayout extends ViewGroup
{
    public int mHeight;
    public int mWidth;

    public int box;

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // With no child there is nothing to lay out. Centring uses the size stored by onMeasure, not the
        // layout bounds.
        View child =getChildAt(0);
        if (child == null)
        {
            return;
        }
        // For an odd side such as 601, halfSize and the centre are both 300, so the child spans 0
        // to 600.
        int halfSize = (int)((float)box/2f);
        int x1 = (int)((float)mWidth/2f);
        int y1 = (int)((float)mHeight/2f);
        child.layout(x1 - halfSize, y1 - halfSize, x1 + halfSize, y1 + halfSize);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        // With a match_parent width the square follows the available width, so 1080 gives a 1080
        // square; otherwise it follows the spec height.
        if (getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT)
        {
            mHeight = mWidth;
        }

        box=mHeight;
        // mWidth is forced to equal the side, so onLayout centres the child in a square.
        mWidth=mHeight;

        setMeasuredDimension(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(box, MeasureSpec.EXACTLY));

        getChildAt(0).measure(
                MeasureSpec.makeMeasureSpec(box, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(box, MeasureSpec.EXACTLY));
    }

    public BoxLayout(Context context) {
        this(context, null, 0);
    }

    public BoxLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BoxLayout(Context context, Map<String, AttrValue> attrs) {
        this(context, null, 0);
    }

    public final int getBox() {
        return box;
    }

    public final int getMHeight() {
        return mHeight;
    }

    public final int getMWidth() {
        return mWidth;
    }

    /**
     * These setters do not request a new layout, and the next onMeasure with a child overwrites
     * all three fields.
     */
    public final void setBox(int box) {
        this.box = box;
    }

    public final void setMHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public final void setMWidth(int mWidth) {
        this.mWidth = mWidth;
    }
}
