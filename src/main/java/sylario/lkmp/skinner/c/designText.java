/*
 * Sets a TextView's typeface and text color from the current skin. Constructors read a color list
 * name and a state index, and initAttributes applies the skin typeface straight away. Text colors
 * are parsed only in onSizeChanged, so they first appear after layout and are reparsed on every
 * size change. setState later picks another entry from the parsed list. Both skin methods resolve
 * the shared skin field lazily, the same way.
 */
package sylario.lkmp.skinner.c;

import app.core.ColorParser;

import app.welritia.actions.ResourceIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import app.skin.SkinManager;

import app.skin.SkinProvider;

import java.util.Map;

import k1.AttrValue;

// TextView that takes its typeface from the skin and its text color from a skin color list chosen by state.
public class designText extends TextView {
    public Context context;
    public int state = 0;
    public int[] textColors;

    public SkinManager skin;

    public String textColorsName;
    public designText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public designText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(context, attrs);
    }

    public designText(Context context) {
        super(context);

        initAttributes(context, null);
    }

    public designText(Context context, Map<String, AttrValue> set) {
        super(context);
        if (set.containsKey("app:state")) {
            // A non-numeric value makes parseInt throw a NumberFormatException from the
            // constructor.
            state = Integer.parseInt(set.get("app:state").getValue());
        }
        if (set.containsKey("app:text_colors")) {
            textColorsName = set.get("app:text_colors").getValue();
        }
        initAttributes(context, null);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        if (attrs != null && context != null) {
            final TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs, ResourceIds.textAttrs, 0, 0);
            textColorsName = a.getString(35);
            state = a.getInt(34, 0);
            // The TypedArray is recycled once both values are read.
            a.recycle();
        }

        applySkinTypeface();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        applyTextColors();

    }

    public final void applySkinTypeface() {
        if (skin == null) {
            if (isInEditMode()) {
                skin = new SkinManager(context, true);
            } else {
                skin = ((SkinProvider) context).getSkin();
            }
        }

        try {
            if (skin.regularFont != null
                    || skin.mediumFont != null) {
                // A bold typeface maps to mediumFont as it is, falling back to regularFont forced
                // to NORMAL; for example, a bold label in a skin with only regularFont loses its
                // bold. Any other or missing typeface gets regularFont.
                if (getTypeface() != null) {
                    if (getTypeface().getStyle() == Typeface.BOLD) {
                        if (skin.mediumFont != null) {
                            setTypeface(skin.mediumFont);
                        } else if (skin.regularFont != null) {
                            setTypeface(skin.regularFont, Typeface.NORMAL);
                        }
                    } else {
                        if (skin.regularFont != null) {
                            setTypeface(skin.regularFont, Typeface.NORMAL);
                        }
                    }
                } else {
                    if (skin.regularFont != null) {
                        setTypeface(skin.regularFont, Typeface.NORMAL);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void applyTextColors() {
        if (skin == null) {
            if (isInEditMode()) {
                skin = new SkinManager(context, true);
            } else {
                skin = ((SkinProvider) context).getSkin();
            }
        }

        if (textColorsName != null) {
            textColors = ColorParser.parseColors(textColorsName, skin);
        } else {
            // Without a color list name, the single fallback -1 is opaque white as an ARGB int.
            textColors = new int[]{-1};
        }
        // A state past the end falls back to the first color: with three colors, state 2 uses
        // index 2 and state 5 uses index 0; the state must not be negative.
        if (textColors.length - 1 >= state) {
            setTextColor(textColors[state]);
        } else {
            setTextColor(textColors[0]);
        }
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {

        super.dispatchDraw(canvas);

    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Before applyTextColors has run only the state is kept; applyTextColors then shows it.
     */
    public void setState(int state) {
        this.state = state;
        // Nothing is applied until onSizeChanged has parsed the colors.
        if (textColors == null) return;
        if (textColors.length - 1 >= state) {
            setTextColor(textColors[state]);
        } else {
            setTextColor(textColors[0]);
        }
    }
}
