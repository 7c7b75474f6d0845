package app.text;

import java.util.List;

import kotlin.text.StringsKt;

/** Java calls of the Kotlin string helpers, with their default arguments. */
public final class StringExt {

    private StringExt() {
    }

    public static boolean contains(CharSequence text, CharSequence other) {
        return StringsKt.contains(text, other, false);
    }

    public static List<String> split(CharSequence text, String[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }
}
