/*
 * Holds a ServiceState, an int and a long and, when invoked, passes them to the listener's
 * onIntLongEvent.
 */
package app.player.bridge;

import app.core.ListenerInvocation;

public final class IntLongListenerCall
implements ListenerInvocation {
    public final ServiceState target;
    public final int intValue;
    public final long longValue;

    public IntLongListenerCall(ServiceState serviceState, int n, long l, long l2) {
        this.target = serviceState;
        this.intValue = n;
        this.longValue = l;
    }

    @Override
    public final void notifyListener(Object object) {
        int n = this.intValue;
        long l = this.longValue;
        AnalyticsListener listener = (AnalyticsListener)object;
        object = this.target;
        listener.onIntLongEvent((ServiceState)object, n, l);
    }
}
