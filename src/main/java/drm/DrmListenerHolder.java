/*
 * Pairs a DRM session listener with the Handler on which its events are delivered.
 */
package drm;

import android.os.Handler;

import app.session.SessionListener;

/**
 * A DRM event listener and the handler its events are delivered on.
 */
public final class DrmListenerHolder {
    public Handler handler;
    public SessionListener listener;
}
