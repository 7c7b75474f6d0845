package app.text;

/** The Kotlin string helper that the copied header builder calls by its short name. */
public final class StringsKt {

    private StringsKt() {
    }

    /** The text without leading and trailing whitespace. */
    public static CharSequence w0(CharSequence text) {
        return kotlin.text.StringsKt.trim(text);
    }
}
