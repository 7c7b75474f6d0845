/*
 * It has a single abstract method, so a lambda can supply the int.
 */
package app.lang;

/** Supplies an int (AnimationCallback kind 15 hands it to an IntCallback). */
public interface IntSupplier {
    int get();
}
