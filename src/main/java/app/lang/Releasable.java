/*
 * A single release call that takes no arguments and returns nothing.
 */
package app.lang;

/**
 * Something to release when done.
 */
public interface Releasable {
    void release();
}
