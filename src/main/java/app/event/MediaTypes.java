/*
 * Holds a media type's raw text and its parsed parameters. The two patterns pull out the
 * type/subtype and each ";"-led parameter, and toString returns the raw text unchanged.
 */
package app.event;

import java.util.regex.Pattern;

/**
 * A media type such as "text/plain; charset=utf-8": the text it was parsed from and its parameter
 * names and values, alternating.
 */
public final class MediaTypes {
    public static final Pattern TYPE_SUBTYPE = Pattern.compile("([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)/([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)");
    /**
     * The match starts at ";" and skips spaces. Group 1 is the name, group 2 an unquoted value and
     * group 3 a quoted value without its quotes, so "; charset=utf-8" gives charset and utf-8.
     */
    public static final Pattern PARAMETER = Pattern.compile(";\\s*(?:([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)=(?:([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)|\"([^\"]*)\"))?");

    public final String mediaType;
    public final String[] parameterNamesAndValues;

    public MediaTypes(String mediaType, String[] parameterNamesAndValues) {
        this.mediaType = mediaType;
        this.parameterNamesAndValues = parameterNamesAndValues;
    }

    @Override
    public final String toString() {
        return mediaType;
    }
}
