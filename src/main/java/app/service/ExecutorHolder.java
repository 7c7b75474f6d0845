/*
 * Static fields give every caller one shared executor, lock object and pending count; the private
 * constructor forbids instances.
 */
package app.service;

import java.util.concurrent.ExecutorService;

/**
 * The executor that releases audio tracks in the background, and how many releases are pending.
 */
public final class ExecutorHolder {
    public static final Object releaseLock = new Object();
    public static int pendingReleaseCount;
    public static ExecutorService releaseExecutor;

    private ExecutorHolder() {
    }
}
