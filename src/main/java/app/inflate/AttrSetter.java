/*
 * Each implementation handles one attribute kind, and value is that attribute's raw text.
 */
package app.inflate;

import android.view.View;

import java.util.Map;

// Applies one skin layout attribute to a view; attrs are all the node's attributes.
public interface AttrSetter {
    void apply(View view, String value, Map<String, ?> attrs);
}
