/*
 * Carries a ServiceState and a boolean and, when invoked, casts the listener to AnalyticsListener
 * and passes both to its setFlag.
 */
package app.player.bridge;

import app.core.ListenerInvocation;

public final class BooleanListenerCall
implements ListenerInvocation {
    public final boolean flag;
    public final ServiceState target;

    public BooleanListenerCall(ServiceState serviceState, boolean bl) {
        this.target = serviceState;
        this.flag = bl;
    }

    @Override
    public final void notifyListener(Object object) {
        AnalyticsListener listener = (AnalyticsListener)object;
        listener.getClass();
        listener.setFlag(this.target, this.flag);
    }
}
