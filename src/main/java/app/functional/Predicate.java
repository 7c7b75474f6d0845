/*
 * Single-method contract that tests a value and returns true or false.
 */
package app.functional;

public interface Predicate<T> {
    boolean apply(T t);
}
