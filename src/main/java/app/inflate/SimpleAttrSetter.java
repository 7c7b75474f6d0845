/*
 * Sets one plain attribute per instance: apply switches on kind and maps the raw text onto the
 * matching View, TextView, ImageView or LinearLayout setter. Casts throw ClassCastException when
 * the view is not of that setter's type, and unknown words fall back to a default.
 */
package app.inflate;

import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

/**
 * Plain skin attributes, by kind: 0 textAlignment, 1 ellipsize, 2 singleLine, 3 hint,
 * 4 scrollbars, 5 inputType, 6 visibility, 7 clickable, 8 tag, 9 scaleType, 10 orientation,
 * 11 text, 12 textSize (sp), 13 includeFontPadding, 14 imeOptions, 15 textStyle.
 */
public final class SimpleAttrSetter implements AttrSetter {
    public final int kind;

    public SimpleAttrSetter(int kind) {
        this.kind = kind;
    }

    @Override
    public void apply(View view, String value, Map<String, ?> attrs) {
        switch (kind) {
            case 0:
                // Only "center", "textEnd" and "viewEnd" are recognised. Anything else, "start"
                // included, gives TEXT_START.
                view.setTextAlignment("center".equals(value) ? View.TEXT_ALIGNMENT_CENTER
                        : "textEnd".equals(value) || "viewEnd".equals(value) ? View.TEXT_ALIGNMENT_TEXT_END : View.TEXT_ALIGNMENT_TEXT_START);
                break;
            // Unrecognised values ellipsize at the end, and "none" passes null, which turns
            // ellipsizing off.
            case 1:
                ((TextView) view).setEllipsize("start".equals(value) ? TextUtils.TruncateAt.START : "middle".equals(value) ? TextUtils.TruncateAt.MIDDLE
                        : "marquee".equals(value) ? TextUtils.TruncateAt.MARQUEE : "none".equals(value) ? null : TextUtils.TruncateAt.END);
                break;
            case 2:
                ((TextView) view).setSingleLine(Boolean.parseBoolean(value));
                break;
            case 3:
                ((TextView) view).setHint(value);
                break;
            case 4:
                // The check works by substring, so "vertical|horizontal" enables both bars and a
                // value naming neither disables both.
                view.setVerticalScrollBarEnabled(value.contains("vertical"));
                view.setHorizontalScrollBarEnabled(value.contains("horizontal"));
                break;
            // Any value other than "textPassword", "number" or "phone" becomes plain text input.
            case 5:
                ((TextView) view).setInputType("textPassword".equals(value) ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                        : "number".equals(value) ? InputType.TYPE_CLASS_NUMBER : "phone".equals(value) ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT);
                break;
            case 6:
                // Unknown values leave the view visible.
                view.setVisibility("gone".equals(value) ? View.GONE : "invisible".equals(value) ? View.INVISIBLE : View.VISIBLE);
                break;
            case 7:
                view.setClickable(Boolean.parseBoolean(value));
                break;
            case 8:
                view.setTag(value);
                break;
            // Camel case is turned into enum case, so "centerCrop" becomes CENTER_CROP and "fitXY"
            // becomes FIT_XY. A name with no matching ScaleType throws IllegalArgumentException.
            case 9:
                ((ImageView) view).setScaleType(ImageView.ScaleType.valueOf(value.replaceAll("([a-z])([A-Z])", "$1_$2").toUpperCase()));
                break;
            case 10:
                ((LinearLayout) view).setOrientation("vertical".equals(value) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
                break;
            case 11:
                ((TextView) view).setText(value);
                break;
            case 12:
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(value.replaceAll("[a-z]", "")));
                break;
            case 13:
                ((TextView) view).setIncludeFontPadding(Boolean.parseBoolean(value));
                break;
            case 14:
                ((TextView) view).setImeOptions("actionSearch".equals(value) ? EditorInfo.IME_ACTION_SEARCH : "actionDone".equals(value) ? EditorInfo.IME_ACTION_DONE
                        : "actionGo".equals(value) ? EditorInfo.IME_ACTION_GO : EditorInfo.IME_ACTION_UNSPECIFIED);
                break;
            // Kind 15 and any kind not listed above land here. "bold|italic" gives BOLD_ITALIC,
            // and passing the current typeface keeps its family.
            default:
                TextView text = (TextView) view;
                text.setTypeface(text.getTypeface(), value.contains("bold") && value.contains("italic") ? Typeface.BOLD_ITALIC
                        : value.contains("bold") ? Typeface.BOLD : value.contains("italic") ? Typeface.ITALIC : Typeface.NORMAL);
                break;
        }
    }
}
