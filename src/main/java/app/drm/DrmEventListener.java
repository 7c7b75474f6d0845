/*
 * Callbacks for the DRM session lifecycle of one media period, identified by the window index and
 * the ResultSink used as the period id. Acquisition carries a state, and manager errors carry the
 * exception.
 */
package app.drm;

import app.tasks.ResultSink;

/**
 * Receives the DRM session events of the media periods of a window.
 */
public interface DrmEventListener {
    void onDrmSessionAcquired(int windowIndex, ResultSink periodId, int state);

    void onDrmKeysLoaded(int windowIndex, ResultSink periodId);

    void onDrmSessionManagerError(int windowIndex, ResultSink periodId, Exception error);

    void onDrmKeysRestored(int windowIndex, ResultSink periodId);

    void onDrmKeysRemoved(int windowIndex, ResultSink periodId);

    void onDrmSessionReleased(int windowIndex, ResultSink periodId);
}
