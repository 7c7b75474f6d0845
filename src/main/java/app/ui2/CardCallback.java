/*
 * A single-method result callback whose other default methods forward to onResult, so an
 * implementation supplies one method and answers to every name.
 */
package app.ui2;

public interface CardCallback {

    /**
     * The only abstract method; a lambda can implement this interface.
     */
    void onResult(boolean success);

    // The other names callers use for onResult.
    default void onRestored(boolean success) { onResult(success); }

    default void onChanged(boolean success) { onResult(success); }

    default void onClosed(boolean success) { onResult(success); }

    default void cancel(boolean success) { onResult(success); }

    default void setBusy(boolean success) { onResult(success); }
}
