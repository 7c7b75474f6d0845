package checks;

import kotlin.jvm.internal.Intrinsics;

/** The Kotlin parameter and expression null checks under the names their callers use. */
public final class NullChecks {

    private NullChecks() {
    }

    public static void checkParameter(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void checkExpression(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }
}
