/*
 * Pairs a content type's full text with its charset name, and turns that name into a Charset on
 * demand.
 */
package A0;

import java.nio.charset.Charset;

/** A content type, as text, with its charset parameter if it has one. */
public final class u_2 {
    public final String g;
    public final String h;

    public u_2(String text, String charset) {
        this.g = text;
        this.h = charset;
    }

    /** The charset named by the type, or defaultValue when it names none or an unknown one. */
    public Charset a(Charset defaultValue) {
        // Charset.forName throws IllegalCharsetNameException for a bad name and
        // UnsupportedCharsetException for an unknown one. Both are IllegalArgumentException
        // subclasses, so either case falls back to defaultValue.
        try {
            return h != null ? Charset.forName(h) : defaultValue;
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    @Override
    public String toString() {
        return g;
    }
}
