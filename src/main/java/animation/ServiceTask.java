/*
 * Holds only the host reference, which is set after construction.
 */
package animation;

import app.player.bridge.ServiceHost;

/**
 * A queue update for the analytics collector host.
 */
public final class ServiceTask {
    public ServiceHost host;
}
