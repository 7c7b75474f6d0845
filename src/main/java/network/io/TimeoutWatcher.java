/*
 * Base for timeouts whose subclass decides what cancel stops when the time runs out.
 */
package network.io;

/**
 * A timeout that cancels its work when it fires.
 */
public abstract class TimeoutWatcher {
    public abstract void cancel();
}
