/*
 * Exposes the member timelines as a mutable public array that subclasses fill and read.
 */
package animation;

import androidx.media3.common.Timeline;

/**
 * A timeline made of the timelines of the playlist's media sources, in order.
 */
public abstract class ArrayTimeline extends Timeline {
    public Timeline[] periods;
}
