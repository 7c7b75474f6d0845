/*
 * Adapts a Kotlin one-argument function to a lifecycle Observer, forwarding each emitted value to
 * it. Every kind branch behaves the same. Equality and hashing go through the wrapped function, so
 * two wrappers around the same function count as the same observer.
 */
package app.ui2;

import androidx.lifecycle.Observer;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.kotlin.Provider;

public final class ObserverWrapper implements Observer, Provider {
    public final int kind;
    public final Function1 target;

    /**
     * The lambda must implement Function1, or the cast throws ClassCastException.
     */
    public ObserverWrapper(Lambda base, int kind) {
        this.kind = kind;
        this.target = (Function1) base;
    }

    @Override
    public kotlin.Function<?> resolve() {
        switch (kind) {
            case 0:
                return target;
            default:
                return target;
        }
    }

    @Override
    public void onChanged(Object obj) {
        switch (kind) {
            case 0:
                target.invoke(obj);
                return;
            default:
                target.invoke(obj);
                return;
        }
    }

    /**
     * Equal to any object that is both an Observer and a Provider and resolves to an equal
     * function, whatever its class or kind.
     */
    @Override
    public boolean equals(Object other) {
        switch (kind) {
            case 0: {
                if ((other instanceof Observer) && (other instanceof Provider)) {
                    kotlin.Function<?> other2 = ((Provider) other).resolve();
                    return Intrinsics.areEqual(target, other2);
                }
                return false;
            }
            default:
                if ((other instanceof Observer) && (other instanceof Provider)) {
                    kotlin.Function<?> other3 = ((Provider) other).resolve();
                    return Intrinsics.areEqual(target, other3);
                }
                return false;
        }
    }

    /**
     * Hashes the wrapped function, which keeps the hash consistent with equals.
     */
    @Override
    public int hashCode() {
        switch (this.kind) {
            case 0:
                return target.hashCode();
            default:
                return target.hashCode();
        }
    }
}
