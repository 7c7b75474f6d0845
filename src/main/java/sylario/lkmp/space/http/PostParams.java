/*
 * Collects named form values as strings and joins them into an ampersand-separated body, either
 * encoded or raw.
 */
package sylario.lkmp.space.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of a POST form in the order they were set; setting a name again replaces its
 * value in place.
 */
public final class PostParams {

    private final LinkedHashMap<String, String> values = new LinkedHashMap<>();

    public void set(String name, Object value) {
        // String.valueOf turns a null value into the text "null"; a repeated name keeps its first
        // position, since LinkedHashMap keeps insertion order on replace.
        values.put(name, String.valueOf(value));
    }

    /**
     * Entries are added in the given map's own iteration order.
     */
    public void set(Map<String, ?> map) {
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            set(entry.getKey(), entry.getValue());
        }
    }

    /** The form body, "a=1&b=x+y", names and values URL-encoded as UTF-8. */
    public String pull() {
        return join(true);
    }

    /** The same form with the names and values as they are, for logs. */
    public String pullWithoutEncode() {
        return join(false);
    }

    private String join(boolean encode) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                // An ampersand goes before every pair but the first; with no values the result is
                // an empty string.
                if (sb.length() > 0) sb.append('&');
                // URLEncoder writes a space as '+' and escapes '&' and '=', so such characters in
                // a value cannot split a pair.
                sb.append(encode ? URLEncoder.encode(entry.getKey(), "UTF-8") : entry.getKey()).append('=');
                sb.append(encode ? URLEncoder.encode(entry.getValue(), "UTF-8") : entry.getValue());
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new AssertionError(e);
        }
        return sb.toString();
    }
}
