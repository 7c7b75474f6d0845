/*
 * Holds one mutable timeline field, which is null until set.
 */
package animation;

import androidx.media3.common.Timeline;

/**
 * A media source of the playlist, with its latest timeline.
 */
public final class PeriodHolder {
    public Timeline timeline;
}
