/*
 * Mutable state for subclasses, with no logic beyond the reportState hook; fields start false,
 * zero or null until set, and Listener reports duration, seekability and liveness in one call.
 */
package app.tasks;

import androidx.media3.extractor.SeekMap;

/**
 * A progressive media period's state once its seek map is known: the seek map, duration, whether
 * it is live, its data type (mode) and whether it is prepared.
 */
public abstract class PlaybackState {
    public SeekMap snapshot;
    public Object timelineHolder;
    public long positionUs;
    public boolean isLive;
    public boolean seekPending;
    public int mode;
    public boolean ready;
    public Listener listener;

    /** Finishes preparation once the tracks are known. */
    public abstract void reportState();

    public interface Listener {
        void onPositionChanged(long durationUs, boolean isSeekable, boolean isLive);
    }
}
