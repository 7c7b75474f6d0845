/*
 * Takes no arguments and returns nothing; the caller decides when, and on which thread, execute
 * runs.
 */
package app.player;

/**
 * A task to execute.
 */
public interface TaskHandle {
    void execute();
}
