/*
 * Draws a progress spinner on a translucent rounded square: a ring of ticks that grows with
 * setProgress and is rotated by the rotation field. updateGeometry derives the square, the tick
 * radii and the stroke from the view size, and both onMeasure and onSizeChanged call it so the
 * geometry follows every size change. Becoming visible starts a repeating 0 to 360 animator when
 * autoStart is set, and any other visibility cancels it.
 */
package app.ui2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import app.animation.AnimationListener;
import app.animation.ScaleUpdateListener;
import java.io.PrintStream;

public final class LoadingSpinnerView extends View {
    public float cornerRadius;
    public boolean completed;
    public Paint backgroundPaint;
    public Paint linePaint;
    public RectF bounds;
    public int progress;
    /**
     * Screen density in dpi, used only to size the corner radius.
     */
    public int density;
    public int centerY;
    /**
     * Tick count derived from progress; onDraw folds it onto the 12 positions of the ring.
     */
    public int visibleTicks;
    public float centerYf;
    public float tickLength;
    public float centerXf;
    public int tickCount;
    public int rotation;
    public boolean autoStart;
    public ValueAnimator animator;
    public int animState;
    public int centerX;
    public double angle;


    /**
     * Example: 200 by 300 gives centre (100, 150), a 200 by 200 background square around it, and a
     * stroke width of 100 / 4 * 0.3 = 7.5.
     */
    public final void updateGeometry(int width, int height) {
        PrintStream out = System.out;
        StringBuilder message = new StringBuilder();
        message.append("ICIRRR:");
        message.append(width);
        message.append(" ");
        message.append(height);
        out.println(message.toString());
        centerX = width >> 1;
        centerY = height >> 1;
        // Converts 8 dp to pixels and truncates it; at 320 dpi this is 16.
        cornerRadius = (int) (density / 160f * 8.0f);
        int half = Math.min(width, height) >> 1;
        float cy = centerY;
        centerYf = cy;
        float cx = centerX;
        centerXf = cx;
        RectF rectF = bounds;
        float radius = half;
        rectF.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float stroke = tickLength = Math.min(centerX, centerY) / 4.0f * 0.3f;
        linePaint.setStrokeWidth(stroke);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        RectF rectF = bounds;
        float radius = cornerRadius;
        canvas.drawRoundRect(rectF, radius, radius, backgroundPaint);

        // With the 200 by 300 example the ticks run from radius 21.25 to 42.5, inside the
        // background square.
        final float outer = Math.min(centerX, centerY) / 2.0f - tickLength;
        final float inner = outer * 0.5f;

        canvas.save();
        // Turning an extra 180 degrees puts tick 0, drawn along positive y, at the top before the
        // rotation offset applies.
        canvas.rotate(rotation + 180, centerXf, centerYf);

        // Halving the tick count gives 12 positions, each 2π / 12, or 30 degrees, apart.
        int count = tickCount;
        count >>= 1;
        int visible = visibleTicks;
        Paint paint = linePaint;
        double angle = this.angle;
        // From 12 visible ticks upward the ring empties again: 18 gives 18 % 12 = 6 and draws 6
        // ticks, while 24 gives a remainder of 0 and draws all 12.
        if (visible >= 12) {
            int rest = visible % count;
            for (int i = 0; i < count - rest; ++i) {
                double theta = angle / (double) count * (double) i;
                float cos = (float) Math.cos(theta);
                float sin = (float) Math.sin(theta);

                float cx = centerXf;
                float cy = centerYf;

                canvas.drawLine(sin * inner + cx, cos * inner + cy, sin * outer + cx, cy + cos * outer, paint);
            }
        } else {
            // Below 12 it draws ticks 12 down to 12 - visible + 1, so 5 visible draws positions
            // 12, 11, 10, 9 and 8.
            for (int i = count; i > count - visibleTicks; --i) {
                double theta = angle / (double) count * (double) i;
                float cos = (float) Math.cos(theta);
                float sin = (float) Math.sin(theta);

                float cx = centerXf;
                float cy = centerYf;

                canvas.drawLine(sin * inner + cx, cos * inner + cy, sin * outer + cx, cy + cos * outer, paint);
            }
        }
        canvas.restore();
    }

    @Override
    public void onMeasure(int i, int i2) {
        // Takes the spec sizes whatever the measure mode, so geometry exists before the first
        // layout.
        int width = MeasureSpec.getSize(i);
        int height = MeasureSpec.getSize(i2);
        updateGeometry(width, height);
        super.onMeasure(i, i2);
    }

    @Override
    public void onSizeChanged(int i, int i2, int i3, int i4) {
        updateGeometry(i, i2);
        super.onSizeChanged(i, i2, i3, i4);
    }

    @Override
    public void onVisibilityChanged(View view, int i) {
        if (i == View.VISIBLE) {
            if (!isInEditMode() && autoStart) {
                startAnimation();
            }
        } else {
            ValueAnimator valueAnimator = this.animator;
            if (valueAnimator != null) {
                valueAnimator.cancel();
            }
        }
        super.onVisibilityChanged(view, i);
    }

    public void setProgress(int i) {
        if (progress != i) {
            progress = i;
            // Maps progress onto 24 ticks: ceil(0.24 * 50) = 12 fills the ring, and 100 gives 24.
            visibleTicks = (int) Math.ceil((float) (tickCount - 1) / 100.0f * ((float) i));
            // Progress arriving while animState is 1 sets the one-way completed flag.
            if (animState == 1 && !completed) {
                completed = true;
            }
            invalidate();
        }
    }

    public LoadingSpinnerView(final Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().densityDpi;
        bounds = new RectF();
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(0x99000000);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xFFFFFFFF);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        // 12 ticks drawn around the full circle
        tickCount = 25;
        angle = 2 * Math.PI;
        autoStart = true;
    }
    /**
     * Restarts from scratch: any running animator is cancelled and replaced, so repeated calls
     * never stack animators.
     */
    public final void startAnimation() {
        animState = 0;
        ValueAnimator valueAnimator = animator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
            animator = null;
        }
        animator = ValueAnimator.ofInt(0, 360);
        animator.setDuration(1300);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(null);
        // A repeat count of 30 means 31 passes of 1.3 seconds each; a null interpolator makes
        // ValueAnimator run linearly.
        animator.setRepeatCount(30);
        animator.addUpdateListener(new ScaleUpdateListener(this, 5));
        animator.addListener(new AnimationListener(4, this));
        animator.start();
    }
}
