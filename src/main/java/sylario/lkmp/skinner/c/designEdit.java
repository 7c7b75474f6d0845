/*
 * An EditText whose text colour is picked by a state index from a list of colours, and whose
 * typeface comes from a shared skin. Every constructor ends by calling loadAttributes, which takes
 * the state and a colour string from XML attributes or from values the constructor already set. It
 * then fetches the skin and swaps the typeface. The colour list is only parsed in onSizeChanged,
 * so setState can apply a colour only after the first size change.
 */
package sylario.lkmp.skinner.c;

import app.core.ColorParser;

import app.welritia.actions.ResourceIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import app.skin.SkinManager;
import app.skin.SkinProvider;

import java.util.Map;

import k1.AttrValue;

import org.w3c.dom.NamedNodeMap;

public class designEdit extends EditText {
    public int[] colors;
    public int state = 0;
    public Context context;
    public SkinManager skin;
    public String textColors;

    public designEdit(Context context) {
        super(context);
        loadAttributes(context, null);
    }

    public designEdit(Context context, AttributeSet iAttributes) {
        super(context, iAttributes);
        loadAttributes(context, iAttributes);
    }

    public designEdit(Context context, AttributeSet iAttributes, int defaultStyle) {
        super(context, iAttributes, defaultStyle);
        loadAttributes(context, iAttributes);
    }

    /**
     * A non-numeric app:state value makes parseInt throw. Null attributes are passed on so that
     * loadAttributes keeps the values read here.
     */
    public designEdit(Context context, Map<String, AttrValue> parmsId) {
        super(context, null, 0);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setClickable(true);
        this.setGravity(Gravity.CENTER_VERTICAL);
        if (parmsId.containsKey("app:state"))
            state = Integer.parseInt(parmsId.get("app:state").getValue());
        if (parmsId.containsKey("app:text_colors"))
            textColors = parmsId.get("app:text_colors").getValue();
        loadAttributes(context, null);
    }

    /**
     * Same as the map constructor, but reading DOM attribute nodes. These views skip the focus,
     * click and gravity setup.
     */
    public designEdit(Context context, NamedNodeMap attr) {
        super(context, null, 0);
        if (attr.getNamedItem("app:state") != null)
            state = Integer.valueOf(attr.getNamedItem("app:state").getNodeValue());
        if (attr.getNamedItem("app:text_colors") != null)
            textColors = attr.getNamedItem("app:text_colors").getNodeValue();
        loadAttributes(context, null);
    }

    public final void loadAttributes(Context context, AttributeSet iAttributes) {
        this.context = context;

        if (iAttributes != null && context != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(iAttributes, ResourceIds.textAttrs, 0, 0);
            // indices of text_colors and state within the styleable array
            textColors = a.getString(35);
            // The state defaults to 0 when the attribute is absent.
            state = a.getInt(34, 0);
            a.recycle();
        }

        // Outside the layout editor the Context must implement SkinProvider, or the cast throws
        // ClassCastException.
        if (skin == null) {
            if (isInEditMode()) {
                skin = new SkinManager(this.context, true);
            } else {
                skin = ((SkinProvider) this.context).getSkin();
            }
        }

        try {
            if (skin.regularFont != null || skin.mediumFont != null) {
                // Bold text gets the medium font if there is one, otherwise the regular font at
                // normal weight. Other text gets the regular font. If only a medium font exists
                // and the text is not bold, the typeface is left unchanged.
                if (this.getTypeface() != null && this.getTypeface().getStyle() == Typeface.BOLD && skin.mediumFont != null) {
                    this.setTypeface(skin.mediumFont);
                } else if (this.getTypeface() != null && this.getTypeface().getStyle() == Typeface.BOLD && skin.regularFont != null) {
                    this.setTypeface(skin.regularFont, Typeface.NORMAL);
                } else if (skin.regularFont != null) {
                    this.setTypeface(skin.regularFont, Typeface.NORMAL);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onSizeChanged(int iW, int iH, int iOldw, int iOldh) {
        super.onSizeChanged(iW, iH, iOldw, iOldh);
        // Same skin lookup as in loadAttributes; it runs only while the skin is still null.
        if (skin == null) {
            if (isInEditMode()) {
                skin = new SkinManager(this.context, true);
            } else {
                skin = ((SkinProvider) context).getSkin();
            }
        }

        // Without text_colors, every state shows white.
        if (textColors != null) {
            this.colors = ColorParser.parseColors(this.textColors, this.skin);
        } else {
            this.colors = new int[]{Color.WHITE};
        }
        // A state past the end falls back to the first colour. For example, with three colours and
        // state 5, 2 < 5, so colors[0] is used.
        if (colors.length - 1 < state) setTextColor(colors[0]);
        else setTextColor(colors[state]);

    }

    @Override
    public final void onDraw(Canvas iCanvas) {
        super.onDraw(iCanvas);
    }

    @Override
    public final void dispatchDraw(Canvas iCanvas) {
        super.dispatchDraw(iCanvas);
    }

    public void setState(int state) {
        this.state = state;
        // Before the first onSizeChanged there are no colours, so only the index is stored. It is
        // applied once onSizeChanged parses the list.
        if (colors == null) return;
        if (colors.length - 1 < this.state) setTextColor(colors[0]);
        else setTextColor(colors[this.state]);
    }
}
