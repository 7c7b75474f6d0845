/*
 * Looks up Throwable's addSuppressed(Throwable) by reflection once, when the class is first
 * loaded, and exposes it as a static Method. The field is null where the running platform has no
 * such public method, so callers must check it for null before invoking it.
 */
package app.compat;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

public abstract class ThrowableMethods {
    public static final Method addSuppressed;

    static {
        final Method[] methods = Throwable.class.getMethods();
        Intrinsics.checkNotNull(methods);
        int length = methods.length;
        Method method = null;
        // Finds addSuppressed(Throwable), or leaves null where it is missing.
        for (int i = 0; i < length; i++) {
            Method candidate = methods[i];
            if (Intrinsics.areEqual(candidate.getName(), "addSuppressed")) {
                Class[] parameterTypes = candidate.getParameterTypes();
                Intrinsics.checkNotNullExpressionValue(parameterTypes, "getParameterTypes(...)");
                // Only a one-parameter overload whose parameter is exactly Throwable counts; other
                // arities yield null here and are skipped.
                Object parameterType = parameterTypes.length == 1 ? parameterTypes[0] : null;
                if (Intrinsics.areEqual(parameterType, Throwable.class)) {
                    method = candidate;
                    break;
                }
            }
        }
        addSuppressed = method;
        // getSuppressed is looked up too, but the result is not kept.
        int length2 = methods.length;
        int i2 = 0;
        while (i2 < length2 && !Intrinsics.areEqual(methods[i2].getName(), "getSuppressed")) {
            i2++;
        }
    }
}
