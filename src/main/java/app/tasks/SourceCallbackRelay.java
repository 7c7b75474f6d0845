/*
 * Each refresh wraps the new timeline in a MaskingTimeline that keeps the old replacedPeriodUid,
 * so DUMMY_ID keeps resolving; source.timeline must already be set before the first refresh.
 */
package app.tasks;

import androidx.media3.common.Timeline;

/**
 * Hands the child source's refreshed timeline to the DelegatingMediaSource that prepared it.
 */
public final class SourceCallbackRelay implements SourceInfoListener {
    public final DelegatingMediaSource source;

    public SourceCallbackRelay(DelegatingMediaSource source) {
        this.source = source;
    }

    @Override
    public final void onSourceInfoRefreshed(Timeline timeline) {
        source.timeline = new MaskingTimeline(timeline, null, source.timeline.replacedPeriodUid);
        source.isPrepared = true;
        if (source.deferredMediaPeriod != null) {
            // A deferred period's prepare position is passed on once the timeline is known.
            source.updatePendingPeriodPosition(source.deferredMediaPeriod.preparePositionUs);
        }
    }
}
