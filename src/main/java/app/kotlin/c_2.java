package app.kotlin;

import kotlin.jvm.internal.Intrinsics;

/** The Kotlin null checks under the short names the copied code calls them by. */
public final class c_2 {

    private c_2() {
    }

    public static void b(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void d(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void e(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }
}
