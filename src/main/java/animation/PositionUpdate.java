/*
 * A mutable record: each has flag tells whether its paired int holds a value, and delta counts the
 * operations acknowledged.
 */
package animation;

import app.animation.PlayerImpl;

/**
 * A playback info update from the playback thread: how many operations it acknowledges, and the
 * discontinuity and play-when-ready change it reports, if any.
 */
public final class PositionUpdate {
    public PlayerImpl.PlaybackInfo info;
    public int delta;
    public boolean hasPosition;
    public int position;
    public boolean hasVolume;
    public int volume;
}
