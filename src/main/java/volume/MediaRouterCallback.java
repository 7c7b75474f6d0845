/*
 * Listens for route volume changes and debounces them through an ActionCountdownTimer held on the
 * monitor.
 */
package volume;

import android.media.MediaRouter;

import app.welritia.actions.ActionCountdownTimer;

/**
 * Route volume events of MediaRouteVolumeMonitor: each change stores the volume and restarts the
 * one-second countdown, whose end reports the volume to the monitor's callback.
 */
public final class MediaRouterCallback extends MediaRouter.SimpleCallback {
    public final MediaRouteVolumeMonitor monitor;

    public MediaRouterCallback(MediaRouteVolumeMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onRouteVolumeChanged(MediaRouter router, MediaRouter.RouteInfo info) {
        monitor.volume = info.getVolume();
        monitor.enabled = true;
        if (monitor.routeState != null) {
            // Cancelling the previous timer means that a burst of changes, say three 200 ms apart,
            // ends in one report after the last of them.
            monitor.routeState.cancel();
        }
        monitor.routeState = new ActionCountdownTimer(monitor);
        monitor.routeState.start();
    }
}
