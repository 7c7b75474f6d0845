/*
 * Holds one raw skin attribute string and converts it on request into a colour or integer, or into
 * a Gravity bit mask. When the value is built as path data, it is parsed into VPathNode nodes
 * once, up front. Five getters all return the same raw text.
 */
package k1;

import android.graphics.Color;
import android.view.Gravity;

import app.xml.VPathNode;

/**
 * One attribute value of a skin XML element, kept as its raw text; path data ("d") is parsed
 * into nodes once when the value is read from the file.
 */
public final class AttrValue {
    private final String value;
    public final VPathNode[] nodes;

    public AttrValue(String value, boolean pathData) {
        this.value = value;
        // Parsing happens once here, so reading nodes later costs nothing; values that are not
        // path data keep nodes null.
        this.nodes = pathData ? VPathNode.parse(value) : null;
    }

    public String value() {
        return value;
    }

    public String getValue() {
        return value;
    }

    public String b() {
        return value;
    }

    public String text() {
        return value;
    }

    public String asString() {
        return value;
    }

    /** "#RRGGBB" / "#AARRGGBB" colours or plain integers. */
    public int asInt() {
        String s = value.trim();
        // A leading "#" goes to Color.parseColor, which throws IllegalArgumentException on a bad
        // colour. Anything else must parse as a decimal int, or NumberFormatException is thrown.
        // So "#FF0000" gives opaque red, and " 12 " gives 12 after trimming.
        return s.startsWith("#") ? Color.parseColor(s) : Integer.parseInt(s);
    }

    /** Gravity names joined by "|", e.g. "center_vertical|left". */
    public int gravity() {
        int result = 0;
        // Each part is trimmed and ORed in, and unknown names are skipped: "center_vertical |
        // left" gives CENTER_VERTICAL|LEFT, and an empty value gives 0.
        for (String part : value.split("\\|")) {
            switch (part.trim()) {
                case "center": result |= Gravity.CENTER; break;
                case "center_vertical": result |= Gravity.CENTER_VERTICAL; break;
                case "center_horizontal": result |= Gravity.CENTER_HORIZONTAL; break;
                case "left": result |= Gravity.LEFT; break;
                case "right": result |= Gravity.RIGHT; break;
                case "top": result |= Gravity.TOP; break;
                case "bottom": result |= Gravity.BOTTOM; break;
                case "start": result |= Gravity.START; break;
                case "end": result |= Gravity.END; break;
                case "fill": result |= Gravity.FILL; break;
                case "fill_vertical": result |= Gravity.FILL_VERTICAL; break;
                case "fill_horizontal": result |= Gravity.FILL_HORIZONTAL; break;
                default: break;
            }
        }
        return result;
    }
}
