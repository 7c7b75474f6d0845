/*
 * Parses a skin XML slice with a hand-written scanner. The constructor decodes the bytes as UTF-8.
 * build then moves one shared cursor, pos, through the text, adding a StyleSet per start tag and
 * recursing for its children until an end tag returns. Because pos is shared across the recursion,
 * each call resumes where the deeper one stopped.
 */
package app.xml;

import android.util.ArrayMap;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import k1.AttrValue;

/**
 * Reads one UTF-8 XML file of the skin (theme, layout or SVG) into a StyleSet tree. Attribute
 * names are kept as written ("app:binder", "^W"); text content, comments, declarations and
 * processing instructions are skipped.
 */
public final class VTreeBuilder {
    public static final ArrayMap<String, AttrValue> defaultAttributes = new ArrayMap<>();

    public final StyleSet root = new StyleSet("", false, defaultAttributes, new ArrayList<>());
    private final String text;
    private int pos;

    public VTreeBuilder(RawResource resource) {
        text = new String(resource.data, resource.offset, resource.length, StandardCharsets.UTF_8);
    }

    /** Adds the elements found up to the parent's end tag (or the end of the file) to parent. */
    public void build(StyleSet parent, int depth) {
        while (true) {
            int open = text.indexOf('<', pos);
            // With no more tags, pos moves to the end so every enclosing build call also finds
            // nothing and returns.
            if (open < 0) {
                pos = text.length();
                return;
            }
            if (text.startsWith("<!--", open)) {
                // An unterminated comment or section makes end() return the text length, which
                // ends the read.
                pos = end(text.indexOf("-->", open), 3);
            } else if (text.startsWith("<![CDATA[", open)) {
                pos = end(text.indexOf("]]>", open), 3);
            } else if (text.startsWith("<?", open) || text.startsWith("<!", open)) {
                pos = end(text.indexOf('>', open), 1);
            } else if (text.startsWith("</", open)) {
                pos = end(text.indexOf('>', open), 1);
                return;
            } else {
                pos = open + 1;
                String name = readName();
                ArrayMap<String, AttrValue> attributes = new ArrayMap<>();
                boolean closed = false;
                while (pos < text.length()) {
                    skipSpace();
                    char c = text.charAt(pos);
                    // A '/' ends the tag as self-closing, so no children are read for it.
                    if (c == '/') {
                        closed = true;
                        pos = end(text.indexOf('>', pos), 1);
                        break;
                    }
                    if (c == '>') {
                        pos++;
                        break;
                    }
                    String key = readName();
                    skipSpace();
                    if (pos >= text.length() || text.charAt(pos) != '=') {
                        throw new IllegalArgumentException("'=' expected after " + key + " in <" + name + ">");
                    }
                    pos++;
                    skipSpace();
                    char quote = text.charAt(pos);
                    // The value runs to the next matching quote, so it may contain the other quote
                    // character, '>' or '/'.
                    int close = text.indexOf(quote, pos + 1);
                    if ((quote != '"' && quote != '\'') || close < 0) {
                        throw new IllegalArgumentException("quoted value expected for " + key + " in <" + name + ">");
                    }
                    // Values are unescaped before they are stored. A repeated attribute name
                    // overwrites the earlier value, and the flag is true only for an attribute
                    // named d.
                    attributes.put(key, new AttrValue(unescape(text.substring(pos + 1, close)), "d".equals(key)));
                    pos = close + 1;
                }
                StyleSet node = new StyleSet(name, false, attributes, new ArrayList<>());
                parent.children.add(node);
                // Example: <g><path d='M0 0'/></g> puts g under the parent and path under g, and
                // the </g> returns from g's build.
                if (!closed) {
                    build(node, depth + 1);
                }
            }
        }
    }

    private int end(int index, int length) {
        return index < 0 ? text.length() : index + length;
    }

    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
    }

    private String readName() {
        int start = pos;
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (Character.isWhitespace(c) || c == '=' || c == '>' || c == '/') break;
            pos++;
        }
        return text.substring(start, pos);
    }

    private static String unescape(String s) {
        if (s.indexOf('&') < 0) return s;
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // The entity runs from & to the next ; wherever it is, and an & with no later ; is
            // copied literally.
            int semi = c == '&' ? s.indexOf(';', i) : -1;
            if (semi < 0) {
                out.append(c);
                continue;
            }
            String entity = s.substring(i + 1, semi);
            switch (entity) {
                case "amp": out.append('&'); break;
                case "lt": out.append('<'); break;
                case "gt": out.append('>'); break;
                case "quot": out.append('"'); break;
                case "apos": out.append('\''); break;
                default:
                    // For numeric references, &#65; and &#x41; both give A; unknown names are
                    // written back unchanged.
                    if (entity.startsWith("#x")) out.appendCodePoint(Integer.parseInt(entity.substring(2), 16));
                    else if (entity.startsWith("#")) out.appendCodePoint(Integer.parseInt(entity.substring(1)));
                    else out.append('&').append(entity).append(';');
            }
            // Moves past the ; so the entity's characters are not copied again.
            i = semi;
        }
        return out.toString();
    }
}
