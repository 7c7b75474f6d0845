/*
 * Holds a ServiceState with an int code and a boolean and delivers them to an AnalyticsListener's
 * onCodeChanged.
 */
package app.player.bridge;

import app.core.ListenerInvocation;

public final class IntBoolListenerCall
implements ListenerInvocation {
    public final int code;
    public final boolean flag;
    public final ServiceState target;

    public IntBoolListenerCall(ServiceState serviceState, boolean bl, int n) {
        this.target = serviceState;
        this.flag = bl;
        this.code = n;
    }

    @Override
    public final void notifyListener(Object object) {
        boolean bl = this.flag;
        int n = this.code;
        AnalyticsListener listener = (AnalyticsListener)object;
        object = this.target;
        // The call passes code before flag, the opposite of the constructor's argument order.
        listener.onCodeChanged((ServiceState)object, n, bl);
    }
}
