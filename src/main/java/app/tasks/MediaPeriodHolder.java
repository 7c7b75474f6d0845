/*
 * Stands in front of the real MediaPeriod. Before the period exists, prepare only stores the
 * callback and error checks fall back to the source. Once mediaPeriod is set, every query is
 * forwarded to it directly. The real period is prepared with this holder as its callback, and the
 * holder then reports itself, not the inner period, as prepared.
 */
package app.tasks;

import androidx.media3.exoplayer.upstream.Allocator;

import animation.PrepareException;
import animation.SeekParameters;
import app.model.TrackSelection;

/**
 * Stands for a media period until its source is prepared, then forwards every call to the real
 * period. startPositionUs, once set, overrides the position the period is prepared at.
 */
public final class MediaPeriodHolder implements MediaPeriod, SequenceableLoaderCallbackPeriod {
    public final ResultSink periodId;
    public final Allocator allocator;
    public final long preparePositionUs;
    /**
     * -9223372036854775807L means no override; toPeriodPositionUs then returns its argument.
     */
    public long startPositionUs = -9223372036854775807L;
    public MediaSource mediaSource;
    public MediaPeriod mediaPeriod;
    public SequenceableLoaderCallbackPeriod caller;

    public MediaPeriodHolder(ResultSink periodId, Allocator allocator, long preparePositionUs) {
        this.periodId = periodId;
        this.allocator = allocator;
        this.preparePositionUs = preparePositionUs;
    }

    /**
     * Example: with no start set, toPeriodPositionUs(5000000) returns 5000000; with a
     * startPositionUs of 2000000 it returns 2000000 whatever the argument.
     */
    public final long toPeriodPositionUs(long positionUs) {
        return startPositionUs != -9223372036854775807L ? startPositionUs : positionUs;
    }

    @Override
    public final long selectTracks(TrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams, boolean[] streamResetFlags, long positionUs) {
        // The forwarding methods dereference mediaPeriod without a check, so they must only run
        // after it is assigned.
        return mediaPeriod.selectTracks(selections, mayRetainStreamFlags, streams, streamResetFlags, positionUs);
    }

    @Override
    public final TrackGroupArray getTrackGroups() {
        return mediaPeriod.getTrackGroups();
    }

    @Override
    public final long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
        return mediaPeriod.getAdjustedSeekPositionUs(positionUs, seekParameters);
    }

    @Override
    public final void prepare(SequenceableLoaderCallbackPeriod callback, long positionUs) {
        this.caller = callback;
        // With no real period yet, only the callback is kept and this call prepares nothing.
        if (mediaPeriod != null) {
            mediaPeriod.prepare(this, toPeriodPositionUs(preparePositionUs));
        }
    }

    @Override
    public final long seekToUs(long positionUs) {
        return mediaPeriod.seekToUs(positionUs);
    }

    @Override
    public final void discardBuffer(long positionUs) {
        mediaPeriod.discardBuffer(positionUs);
    }

    @Override
    public final long getBufferedPositionUs() {
        return mediaPeriod.getBufferedPositionUs();
    }

    @Override
    public final void maybeThrowPrepareError() throws PrepareException {
        // A real period's prepare error is checked first; before the period exists, the source's
        // refresh error is checked; with neither, nothing is thrown.
        if (mediaPeriod != null) {
            mediaPeriod.maybeThrowPrepareError();
        } else if (mediaSource != null) {
            mediaSource.maybeThrowSourceInfoRefreshError();
        }
    }

    @Override
    public final void onPrepared(MediaPeriod mediaPeriod) {
        // The inner period passed in is dropped, so the caller always sees this holder as the
        // prepared period.
        caller.onPrepared(this);
    }
}
