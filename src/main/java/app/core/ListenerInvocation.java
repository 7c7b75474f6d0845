/*
 * One event, applied to a single listener object when a ListenerSet's queued delivery for that
 * listener runs.
 */
package app.core;

/**
 * An event that a ListenerSet delivers to each of its listeners.
 */
public interface ListenerInvocation {
    void notifyListener(Object listener);
}
