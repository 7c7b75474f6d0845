/*
 * Draws one bitmap stretched over the drawable's whole bounds with a paint that smooths scaled
 * pixels; alpha changes go to that paint, so later draws use them.
 */
package app.skin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class BitmapPaintDrawable extends Drawable {

    public final Bitmap bitmap;

    public final Paint paint;

    public BitmapPaintDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, and bitmap filtering is turned on below so the
        // stretched bitmap is smoothed.
        Paint paint = new Paint(1);
        this.paint = paint;
        paint.setFilterBitmap(true);
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        // A null source rectangle means the whole bitmap is scaled into the bounds.
        canvas.drawBitmap(this.bitmap, (Rect) null, getBounds(), this.paint);
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        // -2 is PixelFormat.TRANSLUCENT.
        return -2;
    }

    @Override // android.graphics.drawable.Drawable
    public final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int i) {
        this.paint.setAlpha(i);
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
    }
}
