/*
 * Abstract player base for the analytics event times. Subclasses report the current timeline,
 * window index, ad position and playback positions through the abstract getters.
 * ensurePlaybackInfoCurrent and applyUpdate keep playbackInfo in step and report its changes to
 * listeners. The pending fields are plain shared state with no checks here. Whatever writes them
 * must keep them consistent with playbackInfo.
 */
package app.animation;

import androidx.media3.common.Timeline;

import app.player.bridge.ServiceHost;
import app.tasks.ResultSink;

import java.util.ArrayList;

/**
 * The player implementation, with its analytics collector and pending playback info updates, whose
 * current timeline, window, ad and positions the analytics event
 * times are built from.
 */
public abstract class PlayerImpl implements PlayerHandle {
    /**
     * The current snapshot. It is replaced as a whole by applyUpdate rather than edited field by
     * field.
     */
    public PlaybackInfo playbackInfo;
    public ServiceHost serviceHost;
    public final ArrayList periodHolders = new ArrayList();
    /**
     * A single Timeline.Period made with the player. The field is final, so the same instance is
     * kept for the player's life.
     */
    public final Timeline.Period window = new Timeline.Period();
    public int pendingUpdates;
    public boolean hasPendingPosition;
    public int pendingPositionMs;
    public int pendingVolume;
    public int pendingWindowIndex;
    public long pendingPositionUs;

    public abstract Timeline getCurrentTimeline();

    public abstract int getCurrentWindowIndex();

    public abstract int getCurrentAdGroupIndex();

    public abstract int getCurrentAdIndexInAdGroup();

    public abstract long getCurrentPosition();

    public abstract long getContentPosition();

    /**
     * Subclasses bring playbackInfo up to date here, ahead of reads from it.
     */
    public abstract void ensurePlaybackInfoCurrent();

    /** Applies a new playback info and reports the changes it brings to the listeners. */
    public abstract void applyUpdate(PlaybackInfo info, int timelineChangeReason, int playWhenReadyChangeReason, boolean seekProcessed,
            boolean positionDiscontinuity, int discontinuityReason, long discontinuityWindowStartPositionUs, int oldMaskingWindowIndex);

    /** The playback state snapshot: timeline, playing period, positions and how far it is buffered. */
    public static final class PlaybackInfo {
        public Timeline timeline;
        public ResultSink mediaPeriodId;
        public long positionUs;
        public long startPositionUs;
        public long bufferedPositionUs;
    }
}
