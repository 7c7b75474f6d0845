/*
 * Carries a failed load's data to analytics listeners. All fields are final and are set once in
 * the constructor.
 */
package app.layout;

import app.core.ListenerInvocation;
import app.player.bridge.ServiceState;
import app.tasks.ErrorInfo;
import app.tasks.LoadEventInfo;

import java.io.IOException;

/**
 * The analytics event of a failed load: the load, its media data, the error and whether the load
 * was canceled. The listeners take no action on it.
 */
public final class ConfirmAction implements ListenerInvocation {
    public final ServiceState eventTime;
    public final LoadEventInfo loadEventInfo;
    public final ErrorInfo errorInfo;
    public final IOException error;
    public final boolean wasCanceled;

    public ConfirmAction(ServiceState eventTime, LoadEventInfo loadEventInfo, ErrorInfo errorInfo, IOException error, boolean wasCanceled) {
        this.eventTime = eventTime;
        this.loadEventInfo = loadEventInfo;
        this.errorInfo = errorInfo;
        this.error = error;
        this.wasCanceled = wasCanceled;
    }

    @Override
    public final void notifyListener(Object listener) {
        // getClass only dereferences the listener, so the one effect is a NullPointerException
        // when the listener is null.
        listener.getClass();
    }
}
