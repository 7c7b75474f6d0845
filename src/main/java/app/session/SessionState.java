/*
 * Sends each DRM session event to every registered holder. Each dispatch method walks the listener
 * list, casts each entry to DrmListenerHolder and passes a lambda to TypeHelper.post with that
 * holder's handler. The lambda captures index, sink and any event argument at dispatch time.
 * MediaSource builds one with an empty list, index 0 and a null sink.
 */
package app.session;

import app.lang.TypeHelper;
import app.tasks.ResultSink;

import drm.DrmListenerHolder;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Dispatches DRM session events for one window index and media period to the listeners, each on
 * its own handler.
 */
public final class SessionState {
    /**
     * Untyped, so every element must be a DrmListenerHolder or the cast in the dispatch loops
     * throws ClassCastException; each loop walks a copy-on-write snapshot, so holders added or
     * removed mid-dispatch do not change the current pass.
     */
    public final CopyOnWriteArrayList listeners;
    public final int index;
    public final ResultSink sink;

    public SessionState(CopyOnWriteArrayList listeners, int index, ResultSink sink) {
        this.listeners = listeners;
        this.index = index;
        this.sink = sink;
    }

    public final void dispatchRequestStart() {
        for (Object o : listeners) {
            DrmListenerHolder holder = (DrmListenerHolder) o;
            TypeHelper.post(holder.handler, () -> holder.listener.onRequestStart(index, sink));
        }
    }

    public final void dispatchProgress(int progress) {
        for (Object o : listeners) {
            DrmListenerHolder holder = (DrmListenerHolder) o;
            TypeHelper.post(holder.handler, () -> holder.listener.onProgress(index, sink, progress));
        }
    }

    public final void dispatchStreamError(Exception error) {
        for (Object o : listeners) {
            DrmListenerHolder holder = (DrmListenerHolder) o;
            TypeHelper.post(holder.handler, () -> holder.listener.onStreamError(index, sink, error));
        }
    }

    public final void dispatchStreamEnd() {
        for (Object o : listeners) {
            DrmListenerHolder holder = (DrmListenerHolder) o;
            TypeHelper.post(holder.handler, () -> holder.listener.onStreamEnd(index, sink));
        }
    }

    public final void dispatchRequestCancelled() {
        for (Object o : listeners) {
            DrmListenerHolder holder = (DrmListenerHolder) o;
            TypeHelper.post(holder.handler, () -> holder.listener.onRequestCancelled(index, sink));
        }
    }

    public final void dispatchConnectionClosed() {
        for (Object o : listeners) {
            DrmListenerHolder holder = (DrmListenerHolder) o;
            TypeHelper.post(holder.handler, () -> holder.listener.onConnectionClosed(index, sink));
        }
    }
}
