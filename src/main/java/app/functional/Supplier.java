/*
 * It has one abstract method, so a lambda or method reference can implement it.
 */
package app.functional;

/**
 * Supplies a value on demand.
 */
public interface Supplier<T> {
    T get();
}
