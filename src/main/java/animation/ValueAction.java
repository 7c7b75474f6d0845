/*
 * Records an event time, a kind and an optional value, to be delivered to analytics listeners.
 */
package animation;

import app.core.ListenerInvocation;
import app.player.bridge.ServiceState;

/**
 * An analytics event with an optional value for the listeners; kind tells which (14 audio decoder
 * released, 27 player released, otherwise the value is a code). The listeners take no action on
 * these events.
 */
public final class ValueAction implements ListenerInvocation {
    public final ServiceState eventTime;
    public final Object value;
    public final int kind;

    public ValueAction(ServiceState eventTime, int kind) {
        // The short form leaves value null.
        this(eventTime, null, kind);
    }

    public ValueAction(ServiceState eventTime, Object value, int kind) {
        this.eventTime = eventTime;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void notifyListener(Object listener) {
        // Calling getClass on a null listener throws NullPointerException; otherwise nothing is
        // done to the listener.
        listener.getClass();
    }
}
