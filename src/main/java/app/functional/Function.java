/*
 * Single-method contract that maps a value of one type to another.
 */
package app.functional;

public interface Function<F, T> {
    T apply(F from);
}
