/*
 * Draws a bitmap as pairs of source and destination rectangles, mostly a 3x3 grid whose border
 * cells keep a fixed size while the centre cell takes the rest. onBoundsChange rebuilds the
 * destination rectangles on every bounds change. If all desired borders are zero, it uses one
 * inset rectangle. Otherwise it scales each border through the SkinManager and cuts the bounds
 * with buildSlices. draw reads the source rectangles, but nothing here assigns them.
 */
package app.skin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class NineSliceDrawable extends Drawable {

    public Bitmap bitmap;

    /**
     * Unscaled border sizes, one per edge; all four at zero turns slicing off.
     */
    public Rect desired;

    public Rect[] dest;

    public int insetX;

    public int insetY;

    public SkinManager m;

    public Paint p;

    public float scale;

    public Rect[] src;

    // Splits rect into a 3x3 grid whose border sizes are given by the edges of rect2.
    public static Rect[] buildSlices(Rect rect, Rect rect2) {
        // Cells are row-major, with column i % 3 and row i / 3. Example: rect (0,0,100,60) with
        // borders (10,5,20,15) gives cell 0 = (0,0,10,5), cell 4 = (10,5,80,45) and cell 8 =
        // (80,45,100,60).
        Rect[] rectArr = new Rect[9];
        for (int i = 0; i < 9; i++) {
            Rect rect3 = new Rect();
            rectArr[i] = rect3;
            switch (i) {
                case 0:
                case 3:
                case 6:
                    rect3.left = rect.left;
                    rect3.right = rect2.left + rect.left;
                    break;
                case 1:
                case 4:
                case 7:
                    rect3.left = rect.left + rect2.left;
                    rect3.right = rect.right - rect2.right;
                    break;
                case 2:
                case 5:
                case 8:
                    rect3.left = rect.right - rect2.right;
                    rect3.right = rect.right;
                    break;
            }
            switch (i) {
                case 0:
                case 1:
                case 2:
                    rect3.top = rect.top;
                    rect3.bottom = rect2.top + rect.top;
                    break;
                case 3:
                case 4:
                case 5:
                    rect3.top = rect.top + rect2.top;
                    rect3.bottom = rect.bottom - rect2.bottom;
                    break;
                case 6:
                case 7:
                case 8:
                    rect3.top = rect.bottom - rect2.bottom;
                    rect3.bottom = rect.bottom;
                    break;
            }
        }
        return rectArr;
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        // Nothing is drawn until src is set and matches dest in length, so each source cell pairs
        // with exactly one destination cell.
        if (this.src == null || this.dest == null || this.src.length != this.dest.length) {
            return;
        }
        int length = this.src.length;
        for (int i = 0; i < length; i++) {
            canvas.drawBitmap(this.bitmap, this.src[i], this.dest[i], this.p);
        }
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        return -2;
    }

    @Override // android.graphics.drawable.Drawable
    public final void onBoundsChange(Rect rect) {
        // Insets apply only when positive and only to this copy, which is used just by the
        // single-rectangle case below; the sliced case cuts the original bounds.
        Rect rect2 = new Rect(rect);
        if (this.insetX > 0) {
            rect2.left += this.insetX;
            rect2.right -= this.insetX;
        }
        if (this.insetY > 0) {
            rect2.top += this.insetY;
            rect2.bottom -= this.insetY;
        }
        super.onBoundsChange(rect);
        Rect rect3 = this.desired;
        // All-zero borders mean no slicing: the whole inset area becomes one destination
        // rectangle.
        if (rect3.left == 0 && rect3.top == 0 && rect3.right == 0 && rect3.bottom == 0) {
            this.dest = new Rect[]{rect2};
            return;
        }
        // Border sizes are scaled by the skin before slicing
        Rect rect4 = new Rect();
        rect4.set(rect3.left, rect3.top, rect3.right, rect3.bottom);
        this.m.getClass();
        // Each border is scaled separately by the same factor before buildSlices cuts the bounds.
        rect4.left = this.m.scaleDimension(rect4.left, this.scale);
        rect4.top = this.m.scaleDimension(rect4.top, this.scale);
        rect4.right = this.m.scaleDimension(rect4.right, this.scale);
        rect4.bottom = this.m.scaleDimension(rect4.bottom, this.scale);
        this.dest = buildSlices(rect, rect4);
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int i) {
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
    }
}
