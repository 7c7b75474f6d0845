/*
 * Subclasses supply finish and fail; callers synchronize on lock while reading or changing count
 * and cancelled.
 */
package sync;

/**
 * Counts down the runs it expects under lock: finish at zero, fail below, nothing once cancelled.
 */
public abstract class RefCountGuard {
    public final Object lock = new Object();
    public boolean cancelled;
    public long count;

    public abstract void finish();

    public abstract void fail(Throwable error);
}
