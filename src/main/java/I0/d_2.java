/*
 * Validates content-type text and pulls out its charset parameter, building a u_2 that keeps the
 * text whole.
 */
package I0;

import A0.u_2;

/** Reads content types. */
public final class d_2 {
    private d_2() {
    }

    /** Parses "type/subtype; charset=name"; throws IllegalArgumentException without a subtype. */
    public static u_2 o(String text) {
        int slash = text.indexOf('/');
        // A result of -1 (no slash) or 0 (leading slash) fails, and so does a trailing slash, as
        // in "text/".
        if (slash <= 0 || slash == text.length() - 1) {
            throw new IllegalArgumentException("No subtype found for: \"" + text + '"');
        }
        String charset = null;
        for (String part : text.split(";")) {
            part = part.trim();
            // Every part is checked case-insensitively, so the last charset parameter wins. Quotes
            // are stripped, so '; Charset="UTF-8"' gives UTF-8.
            if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                charset = part.substring(8).replace("\"", "").replace("'", "");
            }
        }
        return new u_2(text, charset);
    }
}
