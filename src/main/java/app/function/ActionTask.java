/*
 * Callers receive the result as Object and must cast it themselves.
 */
package app.function;

/**
 * A task that runs and returns a result.
 */
public interface ActionTask {
    Object invoke();
}
