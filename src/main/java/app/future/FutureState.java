/*
 * The three fields are volatile, so each swap made through the shared static atomicHelper is seen
 * by all threads; both statics apply to every instance.
 */
package app.future;

import app.core.ApiCaller;

/**
 * The future whose waiters, listeners and value the atomic helpers swap.
 */
public abstract class FutureState {
    public static boolean generateCancellationCauses;
    public static ApiCaller atomicHelper;

    public volatile Object value;
    public volatile Listener listeners;
    public volatile Waiter waiters;
}
