/*
 * A static precondition check: check throws NullPointerException with the message "call" when
 * given null.
 */
package app.event;

import java.util.Objects;

/**
 * Checks of the dispatcher's queued calls.
 */
public final class AsyncCalls {
    private AsyncCalls() {
    }

    /** A queued call must be present. */
    public static void check(Object call) {
        Objects.requireNonNull(call, "call");
    }
}
