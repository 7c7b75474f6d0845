/*
 * Subclasses decide how a run is scheduled on the looper. createHandle takes the delay, the
 * callback and a repeat flag, and returns the handle.
 */
package animation;

import android.os.Looper;

import java.util.ArrayList;

/**
 * Runs scheduled tasks on its looper while it has active users.
 */
public abstract class TaskQueue {
    public final ArrayList pendingTasks = new ArrayList();
    public int activeCount;
    public Looper looper;

    public abstract Object createHandle(Looper looper, long delayMs, TaskCallback callback, boolean repeat);
}
