/*
 * Analytics event object that serves both as a ListenerInvocation and as an ActionListener, so
 * either dispatch path can deliver it. The shorter constructors pass on to the four-argument one
 * and fill the values they lack with null. A kind-only event therefore has no event time. The
 * delivery methods read none of the fields, so kind, eventTime, first and second only label the
 * event.
 */
package app.animation;

import app.common.FlagBits;
import app.core.ActionListener;
import app.core.ListenerInvocation;
import app.player.bridge.ServiceState;

/**
 * An analytics event for the listeners; kind tells which (12 iteration finished, 19 upstream
 * discarded, 24 load started, 26 load canceled, 28 load completed, 29 DRM keys loaded). The
 * listeners take no action on these events.
 */
public final class ListenerCall implements ListenerInvocation, ActionListener {
    public final ServiceState eventTime;
    public final Object first;
    public final Object second;
    public final int kind;

    public ListenerCall(int kind) {
        this(null, null, null, kind);
    }

    public ListenerCall(ServiceState eventTime, int kind) {
        this(eventTime, null, null, kind);
    }

    public ListenerCall(ServiceState eventTime, Object first, int kind) {
        this(eventTime, first, null, kind);
    }

    public ListenerCall(ServiceState eventTime, Object first, Object second, int kind) {
        this.eventTime = eventTime;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final void notifyListener(Object listener) {
        // The only effect is the NullPointerException that getClass throws when the listener is
        // null.
        listener.getClass();
    }

    @Override
    public final void deliverEvent(Object listener, FlagBits flags) {
        // Same as notifyListener: the flags are ignored and only a null listener has an effect.
        listener.getClass();
    }
}
