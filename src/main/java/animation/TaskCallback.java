/*
 * A single hook with no arguments that the queue calls for a task.
 */
package animation;

/**
 * Called when a scheduled task runs.
 */
public interface TaskCallback {
    void onRun();
}
