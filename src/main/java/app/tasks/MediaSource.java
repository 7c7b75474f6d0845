/*
 * Counts the callers that use this source. sourceCallers lists every caller that prepared it, and
 * enabledCallbacks holds the ones currently enabled. The abstract hooks run only on transitions:
 * prepareSourceInternal for the first caller, enable when the enabled set stops being empty,
 * disable when it empties, and releaseSourceInternal when the last caller leaves. Event listeners
 * sit in the two dispatchers' copy-on-write lists.
 */
package app.tasks;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Timeline;
import androidx.media3.datasource.TransferListener;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.upstream.Allocator;

import app.session.SessionListener;
import app.session.SessionState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A source of media periods: keeps the callers that prepared it, the enabled ones, and the event
 * dispatchers of its loads and DRM sessions.
 */
public abstract class MediaSource {
    /**
     * An ArrayList, so a caller added twice stays listed twice and must be released twice;
     * enabledCallbacks, a set, holds it once.
     */
    public final ArrayList sourceCallers = new ArrayList();
    public final HashSet enabledCallbacks = new HashSet();
    public final RequestState sourceEvents = new RequestState(new CopyOnWriteArrayList(), 0, null);
    public final SessionState drmEvents = new SessionState(new CopyOnWriteArrayList(), 0, null);
    /**
     * Set by prepareSource and cleared when the last caller is released.
     */
    public PlayerId playerId;

    public abstract void disable();

    public abstract void enable();

    public abstract Timeline getTimeline();

    public abstract MediaItem getManifest();

    public abstract boolean isSingleWindow();

    public abstract void maybeThrowSourceInfoRefreshError();

    public abstract void prepareSourceInternal(TransferListener mediaTransferListener);

    public abstract void releasePeriod(MediaPeriod mediaPeriod);

    public abstract void releaseSourceInternal();

    public abstract MediaPeriod createPeriod(ResultSink id, Allocator allocator, long startPositionUs);

    public final void prepareSource(SourceInfoListener caller, TransferListener mediaTransferListener, PlayerId playerId) {
        this.playerId = playerId;
        boolean first = sourceCallers.isEmpty();
        boolean wasDisabled = enabledCallbacks.isEmpty();
        sourceCallers.add(caller);
        enabledCallbacks.add(caller);
        // Example: A prepares, so prepareSourceInternal runs; A disables, so disable runs; B then
        // prepares while the set is empty, so enable runs instead of a second preparation.
        if (first) {
            prepareSourceInternal(mediaTransferListener);
        } else if (wasDisabled) {
            enable();
        }
    }

    public final void enableSource(SourceInfoListener caller) {
        boolean wasDisabled = enabledCallbacks.isEmpty();
        enabledCallbacks.add(caller);
        if (wasDisabled) {
            enable();
        }
    }

    public final void disableSource(SourceInfoListener caller) {
        boolean wasEnabled = !enabledCallbacks.isEmpty();
        enabledCallbacks.remove(caller);
        if (wasEnabled && enabledCallbacks.isEmpty()) {
            disable();
        }
    }

    public final void releaseSource(SourceInfoListener caller) {
        sourceCallers.remove(caller);
        // While other callers remain, releasing only disables this one; the last release skips
        // disable and goes straight to releaseSourceInternal.
        if (!sourceCallers.isEmpty()) {
            disableSource(caller);
            return;
        }
        playerId = null;
        enabledCallbacks.clear();
        releaseSourceInternal();
    }

    public final void removeEventListener(ResponseHandler listener) {
        // The iterator walks a snapshot of the copy-on-write list, so removing inside the loop
        // does not disturb it; every holder whose listener is the same instance is removed.
        Iterator it = sourceEvents.listeners.iterator();
        while (it.hasNext()) {
            ListenerHolder holder = (ListenerHolder) it.next();
            if (holder.listener == listener) {
                sourceEvents.listeners.remove(holder);
            }
        }
    }

    public final void removeDrmEventListener(SessionListener listener) {
        Iterator it = drmEvents.listeners.iterator();
        while (it.hasNext()) {
            drm.DrmListenerHolder holder = (drm.DrmListenerHolder) it.next();
            if (holder.listener == listener) {
                drmEvents.listeners.remove(holder);
            }
        }
    }
}
