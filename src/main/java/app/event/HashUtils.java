/*
 * Static helpers, each with aliases that forward to one implementation. combineHash performs hash
 * steps, appendEnd finishes toString output and describe builds prefix-number strings. keysFor and
 * consume keep no result.
 */
package app.event;

/**
 * The small hashCode/toString helpers that the data classes share, plus the key helpers of the
 * copied Media3 classes.
 */
public final class HashUtils {

    private HashUtils() {
    }

    /** One step of a data-class hash: (acc + value.hashCode()) * factor; null counts as 0. */
    public static int combineHash(Object value, int acc, int factor) {
        // Chained as combineHash(b, combineHash(a, 0, 31), 31). With a.hashCode() 5, acc 0 and
        // factor 31, the step gives 155. Overflow wraps as int arithmetic does.
        return (acc + (value == null ? 0 : value.hashCode())) * factor;
    }

    public static int mixHash(Object value, int acc, int factor) {
        return combineHash(value, acc, factor);
    }

    public static int addHash(Object value, int acc, int factor) {
        return combineHash(value, acc, factor);
    }

    public static int hash(Object value, int acc, int factor) {
        return combineHash(value, acc, factor);
    }

    /** Ends a data-class toString: appends the last value and the closing char. */
    public static String appendEnd(StringBuilder sb, Object value, char end) {
        // Mutates the caller's builder: with sb holding "Pair(a=1, b=", value 2 and end ')', the
        // result is "Pair(a=1, b=2)".
        sb.append(value);
        sb.append(end);
        return sb.toString();
    }

    public static String appendAndBuild(StringBuilder sb, Object value, char end) {
        return appendEnd(sb, value, end);
    }

    public static String appendClosing(StringBuilder sb, Object value, char end) {
        return appendEnd(sb, value, end);
    }

    public static String finishToString(StringBuilder sb, Object value, char end) {
        return appendEnd(sb, value, end);
    }

    public static String concat(StringBuilder sb, Object value, char end) {
        return appendEnd(sb, value, end);
    }

    /** A log line: the prefix followed by the number. */
    public static String describe(int value, String prefix) {
        // With 3 and "size=", the result is "size=3".
        return prefix + value;
    }

    public static String join(int value, String prefix) {
        return describe(value, prefix);
    }

    /** Bundle field keys of the Media3 copies: each index in radix 36; the keys are not kept. */
    public static void keysFor(int... indexes) {
        for (int index : indexes) {
            // Index 10 converts to "a" and 35 to "z". With no indexes, the loop does nothing.
            Integer.toString(index, Character.MAX_RADIX);
        }
    }

    public static void keys(int... indexes) {
        keysFor(indexes);
    }

    public static void fieldKeys(int... indexes) {
        keysFor(indexes);
    }

    /** Takes an element whose value is not used. */
    public static void consume(Object value) {
    }
}
