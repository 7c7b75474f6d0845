/*
 * Draws a skin-coloured rounded background and border behind its children. Colour lists are
 * resolved lazily in redraw, first called from onSizeChanged, through the SkinManager taken from
 * the context. onDraw then picks the colour for the current state, fills, strokes and adds the
 * divider. The Map constructor fills the fields from parsed layout attributes before init, while
 * the XML constructors read only the state.
 */
package sylario.lkmp.skinner.c;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import java.util.Map;

import app.core.ColorParser;
import app.skin.SkinManager;
import app.skin.SkinProvider;
import app.welritia.actions.ResourceIds;
import k1.AttrValue;

/**
 * Container that draws its background and border from the skin, one colour per state: the
 * layout gives colour lists (skin colour names or "#hex", separated by ";"), app:state picks the
 * entry, and a state past the end of a list takes its first colour. An optional divider line is
 * drawn along the bottom.
 */
public class designGroup extends FrameLayout {
    public SkinManager skin;
    public int state;
    public String backgroundColors;
    public String borderColors;
    public float borderWidth;
    public float radius;
    /**
     * Colours resolved from backgroundColors; null until redraw runs, or when no list is set.
     */
    public int[] backgrounds;
    public int[] borders;
    /** Bottom divider; null when there is none. */
    public Paint divider;
    public int dividerHeight;
    public int dividerLeft;
    public int dividerRight;
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();

    public designGroup(Context context) {
        super(context);
        init(context, null);
    }

    public designGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public designGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public designGroup(Context context, Map<String, AttrValue> attrs) {
        super(context);
        if (attrs.containsKey("app:state")) state = attrs.get("app:state").asInt();
        if (attrs.containsKey("app:background_colors")) backgroundColors = attrs.get("app:background_colors").getValue();
        if (attrs.containsKey("app:border_colors")) borderColors = attrs.get("app:border_colors").getValue();
        // The Map values for width and radius are in dp: border_width "1.5" at density 2 gives 3
        // px. A value that is not a number makes parseFloat throw.
        float density = context.getResources().getDisplayMetrics().density;
        if (attrs.containsKey("app:border_width")) borderWidth = Float.parseFloat(attrs.get("app:border_width").getValue()) * density;
        if (attrs.containsKey("app:radius")) radius = Float.parseFloat(attrs.get("app:radius").getValue()) * density;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.textAttrs, 0, 0);
            // An absent attribute gives state 0.
            state = a.getInt(34, 0);
            a.recycle();
        }
        // Needed because a ViewGroup skips onDraw by default.
        setWillNotDraw(false);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    private SkinManager skin() {
        if (skin == null) {
            // Outside the layout editor the context must be a SkinProvider, or the cast throws;
            // the editor gets a SkinManager of its own.
            skin = isInEditMode() ? new SkinManager(getContext(), true) : ((SkinProvider) getContext()).getSkin();
        }
        return skin;
    }

    public void setState(int newState) {
        if (state != newState) {
            state = newState;
            // The colours are already resolved, so a repaint is enough.
            invalidate();
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Resolves the colour lists again (the scheme may have changed) for a w x h box. Without force
     * the lists already resolved are kept.
     */
    public void redraw(int w, int h, boolean force) {
        // Without force, a colour string set after the first resolve is not read again.
        if (force || backgrounds == null) {
            backgrounds = backgroundColors == null ? null : ColorParser.parseColors(backgroundColors, skin());
        }
        if (force || borders == null) {
            borders = borderColors == null ? null : ColorParser.parseColors(borderColors, skin());
        }
        float inset = borderWidth / 2;
        // Insetting by half the border width keeps the centred stroke inside the view: borderWidth
        // 4 on 100 x 40 gives 2, 2, 98, 38.
        bounds.set(inset, inset, w - inset, h - inset);
        invalidate();
    }

    /** A divider of the given colour and height along the bottom; height 0 removes it. */
    public void setDivider(int color, int height, int left, int right) {
        if (height <= 0) {
            // dividerHeight is still stored below, but onDraw draws nothing while divider is null.
            divider = null;
        } else {
            divider = new Paint();
            divider.setColor(color);
        }
        dividerHeight = height;
        dividerLeft = left;
        dividerRight = right;
        invalidate();
    }

    /** Shrinks the group with a small bounce while on, and springs back when off. */
    public void setScaleJump(boolean on) {
        float scale = on ? 0.85f : 1f;
        // Cancelling first lets the new animation start from the current scale.
        animate().cancel();
        animate().scaleX(scale).scaleY(scale).setDuration(400).setInterpolator(new OvershootInterpolator(2f)).start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A resize only recomputes bounds; colours already resolved are kept.
        redraw(w, h, false);
    }

    private static int colorFor(int[] colors, int state) {
        // Example: with two colours, state 3 or a negative state uses colors[0].
        return state >= 0 && state < colors.length ? colors[state] : colors[0];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (backgrounds != null && backgrounds.length > 0) {
            fillPaint.setColor(colorFor(backgrounds, state));
            canvas.drawRoundRect(bounds, radius, radius, fillPaint);
        }
        // No border is drawn at width 0, even when colours are set.
        if (borders != null && borders.length > 0 && borderWidth > 0) {
            borderPaint.setColor(colorFor(borders, state));
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawRoundRect(bounds, radius, radius, borderPaint);
        }
        // Children are drawn after onDraw returns, so the fill, border and divider all lie beneath
        // them.
        super.onDraw(canvas);
        if (divider != null) {
            // Example: height 48 and dividerHeight 1 fill y 47 to 48, from dividerLeft to the
            // width minus dividerRight.
            canvas.drawRect(dividerLeft, getHeight() - dividerHeight, getWidth() - dividerRight, getHeight(), divider);
        }
    }
}
