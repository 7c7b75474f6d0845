/*
 * Wraps one child MediaSource and forwards timeline, manifest and single-window queries to it,
 * while deferring the child's preparation when isAtomic is set. A period requested before
 * preparation is parked in deferredMediaPeriod and starts preparing the child; once isPrepared is
 * true, periods are created on the child directly. The child sits in sourceList under a null key
 * with its callback relay and a LyricsHost that relays its source and DRM events, so enable,
 * disable and release act on that entry. The timeline field starts as a MaskingTimeline over the
 * child's own timeline, or over a placeholder built from its manifest.
 */
package app.tasks;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Timeline;
import androidx.media3.common.Timeline.Period;
import androidx.media3.common.Timeline.Window;
import app.event.LyricsHost;
import androidx.media3.datasource.TransferListener;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.upstream.Allocator;
import app.lang.Checks;
import app.lang.TypeHelper;
import app.session.SessionState;
import drm.DrmListenerHolder;

import android.os.Handler;

import java.util.Collection;
import java.util.HashMap;

public final class DelegatingMediaSource extends MediaSource {
    /**
     * True only when requested and the child reports a single window; then preparation waits for
     * the first createPeriod.
     */
    public final boolean isAtomic;
    /**
     * Holds at most one entry, the child under the key null; prepareChildSource checks that the
     * key is absent before adding it.
     */
    public final HashMap sourceList;
    /**
     * Reused Period object that updatePendingPeriodPosition fills to read a period's duration.
     */
    public final Period periodHolder;
    public final Window eventDispatcher;
    public final MediaSource mediaSource;
    /**
     * Period created before the child was prepared; cleared again when that period is released.
     */
    public MediaPeriodHolder deferredMediaPeriod;
    public Handler handler;
    public boolean isPrepared;
    /**
     * Guards against preparing the child twice; set by prepareSourceInternal or by the first
     * deferred createPeriod.
     */
    public boolean childPrepareStarted;
    public MaskingTimeline timeline;
    /**
     * True when the constructor could use the child's real timeline instead of a placeholder.
     */
    public boolean timelineApplied;
    public TransferListener mediaTransferListener;

    public DelegatingMediaSource(MediaSource mediaSource, boolean isAtomic) {
        this.mediaSource = mediaSource;
        // Atomic behaviour is only kept for a single-window child.
        this.isAtomic = isAtomic && mediaSource.isSingleWindow();
        this.eventDispatcher = new Window();
        this.periodHolder = new Period();
        this.sourceList = new HashMap();
        Timeline initialTimeline = mediaSource.getTimeline();
        if (initialTimeline != null) {
            timeline = new MaskingTimeline(initialTimeline, null, null);
            timelineApplied = true;
        } else {
            MediaItem manifest = mediaSource.getManifest();
            // The placeholder uses the single-window uid and DUMMY_ID; createPeriod later swaps
            // DUMMY_ID for the timeline's replacedPeriodUid once that is set.
            timeline = new MaskingTimeline(new SourceManifestTimeline(manifest), Window.SINGLE_WINDOW_UID, MaskingTimeline.DUMMY_ID);
        }
    }

    @Override
    public final void disable() {
        // Passes the relay registered as the child's caller, so only this source's registration is
        // switched off.
        for (SourceAndListener entry : (Collection<SourceAndListener>) sourceList.values()) {
            entry.mediaSource.disableSource(entry.caller);
        }
    }

    @Override
    public final void enable() {
        for (SourceAndListener entry : (Collection<SourceAndListener>) sourceList.values()) {
            entry.mediaSource.enableSource(entry.caller);
        }
    }

    @Override
    public final Timeline getTimeline() {
        // Reports the child's timeline directly, not the masked one held in the timeline field.
        return mediaSource.getTimeline();
    }

    @Override
    public final MediaItem getManifest() {
        return mediaSource.getManifest();
    }

    @Override
    public final boolean isSingleWindow() {
        return mediaSource.isSingleWindow();
    }

    @Override
    public final void maybeThrowSourceInfoRefreshError() {
    }

    @Override
    public final void prepareSourceInternal(TransferListener mediaTransferListener) {
        // Stores the transfer listener and creates the handler that prepareChildSource reads; both
        // must be set before the child is prepared. Atomic sources stop here and wait for
        // createPeriod.
        this.mediaTransferListener = mediaTransferListener;
        Handler handler = TypeHelper.createHandler();
        this.handler = handler;
        if (!isAtomic) {
            childPrepareStarted = true;
            prepareChildSource();
        }
    }

    @Override
    public final void releasePeriod(MediaPeriod mediaPeriod) {
        MediaPeriodHolder holder = (MediaPeriodHolder) mediaPeriod;
        // A holder made before preparation has no child period yet, so only the deferred reference
        // is cleared for it.
        if (holder.mediaPeriod != null) {
            holder.mediaSource.releasePeriod(holder.mediaPeriod);
        }
        if (mediaPeriod == this.deferredMediaPeriod) {
            this.deferredMediaPeriod = null;
        }
    }

    @Override
    public final void releaseSourceInternal() {
        // Resets both preparation flags so a later prepare starts over, then releases the child
        // and removes the registered listener from its source and DRM event lists before emptying
        // sourceList.
        this.isPrepared = false;
        this.childPrepareStarted = false;
        HashMap hashMap = this.sourceList;
        for (SourceAndListener entry : (Collection<SourceAndListener>) hashMap.values()) {
            entry.mediaSource.releaseSource(entry.caller);
            entry.mediaSource.removeEventListener(entry.resultReceiver);
            entry.mediaSource.removeDrmEventListener(entry.resultReceiver);
        }
        hashMap.clear();
    }

    @Override
    public final MediaPeriodHolder createPeriod(ResultSink id, Allocator allocator, long startPositionUs) {
        MediaPeriodHolder holder = new MediaPeriodHolder(id, allocator, startPositionUs);
        // The holder must be fresh, without a source yet; it always ends up pointing at the child.
        Checks.checkArgument(holder.mediaSource == null);
        holder.mediaSource = this.mediaSource;
        if (this.isPrepared) {
            MaskingTimeline timeline = this.timeline;
            Object unmaskWindow = id.periodUid;
            Object object = timeline.replacedPeriodUid;
            // A period asked for under the placeholder DUMMY_ID is redirected to the real uid
            // stored in replacedPeriodUid.
            if (object != null && unmaskWindow.equals(MaskingTimeline.DUMMY_ID)) {
                unmaskWindow = this.timeline.replacedPeriodUid;
            }
            ResultSink copyWithPeriodUid = id.copyWithPeriodUid(unmaskWindow);
            long playbackPosition = holder.toPeriodPositionUs(startPositionUs);
            holder.mediaPeriod = holder.mediaSource.createPeriod(copyWithPeriodUid, allocator, playbackPosition);
            // The child period is prepared right away only when the holder already has a caller.
            if (holder.caller != null) {
                holder.mediaPeriod.prepare(holder, playbackPosition);
            }
        } else {
            // Before preparation the holder is parked, and for an atomic source this is the call
            // that starts preparing the child.
            this.deferredMediaPeriod = holder;
            if (!this.childPrepareStarted) {
                this.childPrepareStarted = true;
                prepareChildSource();
            }
        }
        return holder;
    }

    /**
     * Registers the child and a LyricsHost whose source and DRM dispatchers share this source's
     * listener lists with window 0 and no period, then adds that host with the handler to the
     * child's source and DRM listeners, so the child's events reach this source's listeners. It
     * then prepares the child with the stored transfer listener and playerId, which must be set or
     * checkNotNull throws.
     */
    public final void prepareChildSource() {
        HashMap hashMap = this.sourceList;
        // Fails if called a second time without a release in between, since the null key would
        // already be present.
        Checks.checkState(!hashMap.containsKey(null));
        SourceCallbackRelay sourceCallbackRelay = new SourceCallbackRelay(this);
        LyricsHost lyricsHost = new LyricsHost();
        lyricsHost.pending = this;
        RequestState eventDispatcher = this.sourceEvents;
        lyricsHost.url = new RequestState(eventDispatcher.listeners, 0, null);
        SessionState drmEventDispatcher = this.drmEvents;
        lyricsHost.callback = new SessionState(drmEventDispatcher.listeners, 0, null);
        lyricsHost.context = null;
        hashMap.put(null, new SourceAndListener(this.mediaSource, sourceCallbackRelay, lyricsHost));
        Handler handler = this.handler;
        // getClass() here throws a NullPointerException if prepareSourceInternal has not created
        // the handler yet.
        handler.getClass();
        RequestState eventDispatcher2 = this.mediaSource.sourceEvents;
        eventDispatcher2.getClass();
        ListenerHolder resultReceiver = new ListenerHolder();
        resultReceiver.handler = handler;
        resultReceiver.listener = lyricsHost;
        eventDispatcher2.listeners.add(resultReceiver);
        Handler reqHandler = this.handler;
        reqHandler.getClass();
        SessionState drmEventDispatcher2 = this.mediaSource.drmEvents;
        drmEventDispatcher2.getClass();
        DrmListenerHolder drmListenerHolder = new DrmListenerHolder();
        drmListenerHolder.handler = reqHandler;
        drmListenerHolder.listener = lyricsHost;
        drmEventDispatcher2.listeners.add(drmListenerHolder);
        TransferListener mediaTransferListener = this.mediaTransferListener;
        PlayerId playerId = this.playerId;
        Checks.checkNotNull(playerId);
        this.mediaSource.prepareSource(sourceCallbackRelay, mediaTransferListener, playerId);
        // With no enabled callers, the child is disabled at once so its state matches this source.
        if (this.enabledCallbacks.isEmpty()) {
            this.mediaSource.disableSource(sourceCallbackRelay);
        }
    }

    /**
     * Clamps the parked period's start position into its period; deferredMediaPeriod must be
     * non-null. Nothing changes when the period uid is not in the masked timeline. When the
     * duration is known, not the -9223372036854775807 unset marker, a position at or past it
     * becomes duration minus one, never below zero; e.g. duration 5000000 and position 6000000
     * give 4999999.
     */
    public final void updatePendingPeriodPosition(long updateInfo) {
        MediaPeriodHolder mediaPeriodHolder = this.deferredMediaPeriod;
        int duration = this.timeline.getIndexOfPeriod(mediaPeriodHolder.periodId.periodUid);
        if (duration == -1) {
            return;
        }
        this.timeline.getPeriod(duration, this.periodHolder, false);
        long windowPositionUs = this.periodHolder.durationUs;
        if (windowPositionUs != -9223372036854775807L && updateInfo >= windowPositionUs) {
            updateInfo = Math.max(0L, windowPositionUs - 1L);
        }
        mediaPeriodHolder.startPositionUs = updateInfo;
    }
}
