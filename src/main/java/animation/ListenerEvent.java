/*
 * Sends event 24 to a ServiceHost, carrying this instance's code and value in a ValueAction
 * stamped with the host's reading event time.
 */
package animation;

import app.lang.EventCallback;
import app.player.bridge.ServiceHost;
import app.player.bridge.ServiceState;

public final class ListenerEvent implements EventCallback {
    public final int code;
    public final int value;

    public ListenerEvent(int i, int i2) {
        this.code = i;
        this.value = i2;
    }

    @Override // app.lang.EventCallback
    public final void deliver(Object obj) {
        // The delivered object must be a ServiceHost, or the cast throws ClassCastException.
        ServiceHost serviceHost = (ServiceHost) obj;
        ServiceState readingEventTime = serviceHost.getReadingEventTime();
        serviceHost.sendEvent(readingEventTime, 24, new ValueAction(readingEventTime, this.code, this.value));
    }
}
