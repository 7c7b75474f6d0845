package u0;

import kotlin.jvm.internal.Intrinsics;

/**
 * The Kotlin null checks under the names the decompiled slide listeners call.
 */
public final class c_2 {
    private c_2() {
    }

    /** A parameter that must not be null. */
    public static void e(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    /** A value that must not be null. */
    public static void b(Object value) {
        Intrinsics.checkNotNull(value);
    }

    /** Throws for a lateinit property read before it was set. */
    public static void h(String name) {
        Intrinsics.throwUninitializedPropertyAccessException(name);
    }
}
