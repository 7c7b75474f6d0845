/*
 * Contract for one playable period: it is prepared with a callback and start position, then
 * handles track selection, seeking, buffer discard and buffered-position queries, and reports a
 * failed preparation as a PrepareException.
 */
package app.tasks;

import animation.PrepareException;
import animation.SeekParameters;
import app.model.TrackSelection;

public interface MediaPeriod extends SequenceableLoader {
    long selectTracks(TrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams, boolean[] streamResetFlags, long positionUs);

    TrackGroupArray getTrackGroups();

    long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters);

    void prepare(SequenceableLoaderCallbackPeriod callback, long positionUs);

    long seekToUs(long positionUs);

    void discardBuffer(long positionUs);

    long getBufferedPositionUs();

    void maybeThrowPrepareError() throws PrepareException;

}
