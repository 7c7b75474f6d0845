/*
 * Draws a pill-shaped toggle: a rounded track filled green or grey by state, and a white, shadowed
 * thumb at the left or right end. setChecked stores the state, picks the track color and redraws.
 * The bounds follow the view size through onSizeChanged. Clicks go to a ClickDispatcher built with
 * 14 and this view.
 */
package sylario.lkmp.skinner;

import app.welritia.actions.ClickDispatcher;
import app.skin.OpenStateListener;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Кастомный переключатель.
 */
public final class Switch extends View {
    public boolean checked;
    /**
     * Track colors for on and off; only setChecked switches between them, so assigning checked
     * directly moves the thumb but leaves the color unchanged.
     */
    public final int checkedColor = Color.parseColor("#30db5b");
    public final int uncheckedColor = Color.parseColor("#6f6f77");

    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final RectF bounds;
    public OpenStateListener eventListener;

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        trackPaint.setColor(uncheckedColor);
        thumbPaint.setColor(Color.WHITE);
        // Тень для кружка
        thumbPaint.setShadowLayer(3f, 1f, 1f, Color.parseColor("#22000000"));

        setOnClickListener(new ClickDispatcher(14, this));

        // Stays empty until onSizeChanged gives it the view's size, so nothing visible is drawn
        // before the first layout.
        bounds = new RectF();
    }

    public final OpenStateListener getEventListener() {
        return eventListener;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The thumb center sits one radius from either end: a 100x40 switch puts it at x 20 when
        // off and x 80 when on, drawn with radius 17.
        float radius = bounds.height() / 2f;
        float cy = bounds.centerY();

        // Положение кружка
        // При checked = true кружок уходит вправо
        float thumbX = checked ? (bounds.width() - radius) : radius;

        // Рисуем трек (полукруглые бока)
        canvas.drawRoundRect(bounds, radius, radius, trackPaint);

        // Рисуем кружок (слегка уменьшен)
        canvas.drawCircle(thumbX, cy, radius * 0.85f, thumbPaint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Обновляем границы при изменении размера
        bounds.set(0, 0, w, h);
    }

    /**
     * Changes only the color and redraws; eventListener is not called.
     */
    public final void setChecked(boolean z) {
        this.checked = z;
        if (z) trackPaint.setColor(checkedColor);
        else trackPaint.setColor(uncheckedColor);

        // Перерисовываем
        invalidate();
    }

    public final void setEventListener(OpenStateListener openStateListener) {
        this.eventListener = openStateListener;
    }

    /** The names the click dispatcher reads: the state and the listener. */
    public final boolean isOn() {
        return checked;
    }

    public final OpenStateListener getListener() {
        return eventListener;
    }
}
