/*
 * Callbacks for one media period's DRM session; every method gets the window index and the
 * ResultSink naming the period, and SessionState posts each call to the listener's handler.
 */
package app.session;

import app.tasks.ResultSink;

/**
 * Receives the DRM session events of a media period.
 */
public interface SessionListener {
    void onRequestStart(int index, ResultSink sink);

    void onProgress(int index, ResultSink sink, int progress);

    void onStreamError(int index, ResultSink sink, Exception error);

    void onStreamEnd(int index, ResultSink sink);

    void onRequestCancelled(int index, ResultSink sink);

    void onConnectionClosed(int index, ResultSink sink);
}
