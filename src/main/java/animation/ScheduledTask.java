/*
 * A mutable record of one task: its queue, delay, run handle and cancel flag.
 */
package animation;

/**
 * A task waiting delay ms in its queue; handle is its scheduled run.
 */
public final class ScheduledTask {
    public TaskQueue queue;
    public boolean cancelled;
    public long delay;
    public Object handle;
}
