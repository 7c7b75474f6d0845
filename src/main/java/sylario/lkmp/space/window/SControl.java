/*
 * Passes each of designGroup's constructors, including the Map-of-attributes form the skin
 * inflater uses, straight to the superclass and adds no behaviour of its own.
 */
package sylario.lkmp.space.window;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Map;

import k1.AttrValue;
import sylario.lkmp.skinner.c.designGroup;

/**
 * A row or header of the option window: a designGroup whose divider the window sets.
 */
public class SControl extends designGroup {
    public SControl(Context context) {
        super(context);
    }

    public SControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SControl(Context context, Map<String, AttrValue> attrs) {
        super(context, attrs);
    }
}
