/*
 * An immutable snapshot stamped on each analytics event. It pairs two views of the player at one
 * instant: the timeline, window, period and position the event concerns, and the player's current
 * ones. The two differ when an event is about something other than what is playing. realtimeMs
 * records the moment, and totalBufferedDurationMs records how much was buffered then.
 */
package app.player.bridge;

import androidx.media3.common.Timeline;

import app.tasks.ResultSink;

/**
 * The time of an analytics event: when it happened, the timeline, window and period it is about and
 * its position there, and the player's current timeline, window, period, position and buffered
 * position at that moment.
 */
public final class ServiceState {
    public final long realtimeMs;
    public final Timeline timeline;
    public final int windowIndex;
    public final ResultSink mediaPeriodId;
    /**
     * This is the position in the event's own window and can differ from
     * currentPlaybackPositionMs, for example while the next item loads.
     */
    public final long eventPlaybackPositionMs;
    public final Timeline currentTimeline;
    public final int currentWindowIndex;
    public final ResultSink currentMediaPeriodId;
    public final long currentPlaybackPositionMs;
    public final long totalBufferedDurationMs;

    public ServiceState(long realtimeMs, Timeline timeline, int windowIndex, ResultSink mediaPeriodId, long eventPlaybackPositionMs,
            Timeline currentTimeline, int currentWindowIndex, ResultSink currentMediaPeriodId, long currentPlaybackPositionMs,
            long totalBufferedDurationMs) {
        this.realtimeMs = realtimeMs;
        this.timeline = timeline;
        this.windowIndex = windowIndex;
        this.mediaPeriodId = mediaPeriodId;
        this.eventPlaybackPositionMs = eventPlaybackPositionMs;
        this.currentTimeline = currentTimeline;
        this.currentWindowIndex = currentWindowIndex;
        this.currentMediaPeriodId = currentMediaPeriodId;
        this.currentPlaybackPositionMs = currentPlaybackPositionMs;
        this.totalBufferedDurationMs = totalBufferedDurationMs;
    }
}
