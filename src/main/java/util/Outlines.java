/*
 * Two static methods forward their arguments unchanged to HashUtils.mixHash and
 * HashUtils.appendEnd and return their results; the private constructor blocks instances.
 */
package util;

import app.event.HashUtils;

/** The data classes' hashCode/toString helpers (HashUtils), under the name some models import. */
public final class Outlines {
    private Outlines() {}

    public static int mixHash(Object value, int acc, int factor) {
        return HashUtils.mixHash(value, acc, factor);
    }

    public static String appendAndFinish(StringBuilder sb, Object value, char end) {
        return HashUtils.appendEnd(sb, value, end);
    }
}
