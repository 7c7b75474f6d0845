/*
 * A single callback hands over the result as an untyped Object.
 */
package tasks;

/**
 * Completes a pending result with a value.
 */
public interface Completer {
    void complete(Object value);
}
