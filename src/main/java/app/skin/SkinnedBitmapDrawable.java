/*
 * Fills its bounds with a solid colour, then draws a bitmap on top at a fixed size scaled by the
 * skin and centred. The constructor fixes the source rectangle and the scaled size. onBoundsChange
 * recomputes only the destination rectangle, and copy rebuilds a drawable from the same arguments.
 */
package app.skin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class SkinnedBitmapDrawable extends Drawable {
    public final int color;

    public final Bitmap bitmap;

    public final Paint bp;

    public final Rect dst;

    // Bitmap actually drawn; a 1x1 placeholder when no bitmap was given.
    public final Bitmap fb;

    public final Paint fillPaint;
    public final int height;
    public final SkinManager skin;

    // Scaled size of the drawn bitmap.
    public final int sh;

    public final Rect src;

    public final int sw;
    public final float scale;
    public final int width;

    public SkinnedBitmapDrawable(SkinManager skinManager, Bitmap bitmap, int i, int i2, float f, int i3) {
        this.skin = skinManager;
        this.bitmap = bitmap;
        this.width = i;
        this.height = i2;
        this.scale = f;
        this.color = i3;
        this.fillPaint = new Paint();
        this.bp = new Paint(1);
        // Without a bitmap, a 1x1 bitmap keeps draw and the source rectangle usable.
        this.fb = bitmap == null ? Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) : bitmap;
        // The source always covers the whole drawn bitmap.
        this.src = new Rect(0, 0, this.fb.getWidth(), this.fb.getHeight());
        this.dst = new Rect();
        this.sw = skinManager.scaleDimension(i, f);
        this.sh = skinManager.scaleDimension(i2, f);
        Paint paint = this.fillPaint;
        paint.setColor(i3);
        paint.setStyle(Paint.Style.FILL);
    }

    public final SkinnedBitmapDrawable copy() {
        // Passes this drawable's bounds straight to onBoundsChange rather than through setBounds,
        // so only the copy's dst is derived from them.
        SkinnedBitmapDrawable skinnedBitmapDrawable = new SkinnedBitmapDrawable(this.skin, this.bitmap, this.width, this.height, this.scale, this.color);
        Rect bounds = getBounds();
        skinnedBitmapDrawable.onBoundsChange(bounds);
        return skinnedBitmapDrawable;
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        Paint paint = this.fillPaint;
        if (paint != null) {
            // The fill covers the whole bounds first, so the colour shows around the bitmap.
            canvas.drawRect(getBounds(), paint);
        }
        Bitmap bitmap = this.fb;
        canvas.drawBitmap(bitmap, this.src, this.dst, this.bp);
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        return -2;
    }

    // Centers the scaled bitmap inside the bounds.
    @Override // android.graphics.drawable.Drawable
    public final void onBoundsChange(Rect rect) {
        // Halving uses integer division, so an odd size loses a pixel: sw 101 in bounds 200 wide
        // gives left 100 - 50 = 50 and right 150. Only width and height are used, so dst is
        // relative to the origin.
        int i = this.sw / 2;
        int i2 = this.sh / 2;
        int centerX = rect.width() / 2;
        int centerY = rect.height() / 2;
        this.dst.left = centerX - i;
        this.dst.top = centerY - i2;
        this.dst.right = centerX + i;
        this.dst.bottom = centerY + i2;
        super.onBoundsChange(rect);
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int i) {
        // Alpha goes to both paints, so the fill and the bitmap fade together.
        this.fillPaint.setAlpha(i);
        this.bp.setAlpha(i);
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
    }
}
