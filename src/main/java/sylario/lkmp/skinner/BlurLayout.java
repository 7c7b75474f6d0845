/*
 * Draws a blurred, square-cropped copy of an image as a backdrop, faded in by a 400 ms animation
 * whose listeners reach the fade fields through the getters and setters at the end. setBitmap is
 * the entry point: when the blurPlayer setting is off it hides the view; otherwise it scales and
 * blurs the image into pendingBitmap, takes its centred square as the source rect and starts the
 * fade. onSizeChanged sets the destination rect, and onDraw stretches the source square into it,
 * painting the blur layer and then the overlay layer only while shown and ready are both true. A
 * fade requested while another runs only sets animationPending.
 */
package sylario.lkmp.skinner;

import app.animation.AnimationListener;
import app.animation.ScaleUpdateListener;
import app.core.ApiCaller;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.Map;

import sylario.lkmp.Main;

public class BlurLayout extends View {
    /**
     * Alpha out of 255 for the blur layer paint, about one third opacity.
     */
    public final int blurAlpha = 84;
    public int viewWidth = 0, viewHeight = 0;
    public static final int DEFAULT_INDEX = 0;
    public final Rect destRect = new Rect();
    public final Rect srcRect = new Rect();
    public final Paint blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Bitmap blurBitmap = null;
    public Bitmap overlayBitmap = null;
    public Bitmap pendingBitmap = null;
    public int blurAlphaLevel = 255;
    public int overlayAlpha = 255;
    public ValueAnimator animator = null;
    public final float fadeLevel = (float) blurAlpha;
    public boolean animationPending = false;
    public boolean shown = true;
    /**
     * onDraw paints nothing until this is true; no method here sets it.
     */
    public boolean ready = false;

    public final void setShown(boolean visible) {
        // Calls setVisibility only when the visibility must change; hiding uses GONE, so the view
        // also gives up its layout space.
        final boolean currentShown = this.getVisibility() == View.VISIBLE;
        if (visible) {
            if (!currentShown)
                this.setVisibility(View.VISIBLE);
        } else {
            if (currentShown)
                this.setVisibility(View.GONE);
        }
    }

    public BlurLayout(Context context) {
        super(context);
        initPaints();
    }

    public BlurLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public BlurLayout(Context context, Map<String, String> attrsMap) {
        super(context, null);
        initPaints();
    }

    public BlurLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public BlurLayout(Context ctx, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(ctx, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    public final void initPaints() {
        blurPaint.setAlpha(blurAlpha);
        blurPaint.setFilterBitmap(true);
        blurPaint.setDither(true);

        // The overlay starts fully transparent, so only the blur layer shows until something
        // raises this paint's alpha.
        overlayPaint.setAlpha(0);
        overlayPaint.setFilterBitmap(true);
        overlayPaint.setDither(true);
    }

    public final void startFadeAnimation() {
        // A running fade is not restarted; the pending flag is exposed to the listeners through
        // getNeedRestartFade.
        if (animator != null && animator.isRunning()) {
            animationPending = true;
            return;
        }
        // Animates from 0 to 100 linearly over 400 ms; both listeners receive this view and the
        // mode 1.
        animator = ValueAnimator.ofInt(0, 100);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ScaleUpdateListener(this, 1));
        animator.addListener(new AnimationListener(1, this));
        animator.setDuration(400L);
        animator.start();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (!shown || !ready) {
            return;
        }
        Bitmap bitmap = blurBitmap;
        Rect dest = destRect;
        Rect src = srcRect;
        if (bitmap != null && blurAlphaLevel != 0)
            canvas.drawBitmap(bitmap, src, dest, blurPaint);
        Bitmap overlay = overlayBitmap;
        if (overlay != null && overlayAlpha != 0)
            canvas.drawBitmap(overlay, src, dest, overlayPaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int MeasureSpecWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int MeasureSpecHeight = MeasureSpec.getSize(heightMeasureSpec);
        // When wider than tall, the view is made square at the spec width; otherwise its height is
        // 60 percent of the available height, so 2000 gives 1200.
        if (MeasureSpecWidth > MeasureSpecHeight) {
            setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY));
        } else {
            setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(heightMeasureSpec) * 0.60f), MeasureSpec.EXACTLY));
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        destRect.right = w;
        // The destination rect reaches one pixel past the bottom edge.
        destRect.bottom = viewHeight + 1;

        isInEditMode();
    }

    // Scales the bitmap down, takes its centred square as the source rect and fades it in.
    public void setBitmap(final Bitmap bitmap) {
        if (!((Main) getContext()).getGlobalSettings().blurPlayer) {
            this.shown = false;
            this.setShown(false);
            return;
        }
        this.setShown(true);
        this.shown = true;
        // Before the first size change the bitmap is dropped, but the visibility has already been
        // updated.
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Scales the longer side to 95 px: a 1900x950 image gets scale 0.05.
        float scale = 1.0f / ((float) Math.max(width, height)) * 95.0f;
        // While a fade runs, the previous pending bitmap is recycled unless it is the displayed
        // blurBitmap or already recycled.
        if (animator != null && animator.isRunning()) {
            Bitmap pending = pendingBitmap;
            if (pending != null && blurBitmap != pending && !pending.isRecycled()) {
                pendingBitmap.recycle();
            }
        }
        pendingBitmap = ApiCaller.scaleAndBlur(bitmap, scale);
        int scaledWidth = pendingBitmap.getWidth();
        int scaledHeight = pendingBitmap.getHeight();
        // If scaleAndBlur returns 95x47, halfSide is 23 and the centre is (47, 23), which gives
        // the source rect (24, 0, 70, 46).
        int halfSide = (int) (((float) Math.min(scaledWidth, scaledHeight)) / 2.0f);
        int centerX = (int) (((float) pendingBitmap.getWidth()) / 2.0f);
        int centerY = (int) (((float) pendingBitmap.getHeight()) / 2.0f);
        Rect rect = srcRect;
        rect.left = centerX - halfSide;
        rect.top = centerY - halfSide;
        rect.right = centerX + halfSide;
        rect.bottom = centerY + halfSide;
        startFadeAnimation();
    }

    // The names the animation listeners use for the fields above.

    public final int getFadeState() {
        return blurAlphaLevel;
    }

    public final void setFadeState(int level) {
        blurAlphaLevel = level;
    }

    public final boolean getNeedRestartFade() {
        return animationPending;
    }

    public final void setNeedRestartFade(boolean pending) {
        animationPending = pending;
    }
}
