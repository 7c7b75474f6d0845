/*
 * Turns a colour attribute into an int and sets it on a TextView. Kind 0 sets the text colour and
 * every other kind sets the hint colour.
 */
package app.inflate;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

import app.layout.PrefsStore;
import app.skin.SkinProvider;

/**
 * Text colours of skin layouts (kind 0 textColor, 1 textColorHint): a "#" value is used as it is,
 * any other value names a colour of the current skin scheme.
 */
public final class ColorAttrSetter implements AttrSetter {
    public final PrefsStore inflater;
    public final int kind;

    public ColorAttrSetter(PrefsStore inflater, int kind) {
        this.inflater = inflater;
        this.kind = kind;
    }

    @Override
    public void apply(View view, String value, Map<String, ?> attrs) {
        // A "#" value goes to Color.parseColor, which throws on malformed text. Any other name is
        // looked up in the skin of inflater.getPrimary(), which must be a SkinProvider or the cast
        // throws.
        int color = value.startsWith("#") ? Color.parseColor(value) : ((SkinProvider) inflater.getPrimary()).getSkin().getColor(value);
        if (kind == 0) {
            ((TextView) view).setTextColor(color);
        } else {
            ((TextView) view).setHintTextColor(color);
        }
    }
}
