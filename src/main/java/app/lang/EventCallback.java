/*
 * The listener is typed Object, so one callback type serves any kind of listener.
 */
package app.lang;

/**
 * An event delivered to one listener.
 */
public interface EventCallback {
    void deliver(Object listener);
}
