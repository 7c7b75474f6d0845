/*
 * Holds the throwable a future completed with. The static block reads
 * FutureState.generateCancellationCauses when this class is first loaded: if the flag is set, both
 * shared instances stay null, otherwise they are built once with no cause.
 */
package app.future;

import java.util.concurrent.CancellationException;

public final class CompletionState {
        public static CompletionState EMPTY;
        public static CompletionState EMPTY_CANCELLED;
        public final Throwable cause;

        public CompletionState(boolean wasCancelled, CancellationException cause) {
            this.cause = cause;
        }

        // Shared instances exist only when cancellation causes are not generated.
        static {
            if (FutureState.generateCancellationCauses) {
                EMPTY = null;
                EMPTY_CANCELLED = null;
            } else {
                EMPTY = new CompletionState(false, null);
                EMPTY_CANCELLED = new CompletionState(true, null);
            }
        }
    }
