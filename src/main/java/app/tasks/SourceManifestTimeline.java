/*
 * Answers every query with one fixed window and one fixed period, whatever index is passed.
 * Durations are unset, and the window is dynamic, not seekable and marked as a placeholder. The
 * period uid is DUMMY_ID, the same value MaskingTimeline substitutes for the replaced uid.
 */
package app.tasks;

import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Timeline;

/**
 * The one-window, one-period placeholder timeline of a media item that is not prepared yet.
 */
public final class SourceManifestTimeline extends Timeline {
    public final MediaItem mediaItem;

    public SourceManifestTimeline(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    @Override
    public final int getWindowCount() {
        return 1;
    }

    @Override
    public final Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
        window.set(Window.SINGLE_WINDOW_UID, mediaItem, null, C.TIME_UNSET, C.TIME_UNSET, C.TIME_UNSET, false, true, null, 0, C.TIME_UNSET, 0, 0, 0);
        window.isPlaceholder = true;
        return window;
    }

    @Override
    public final int getPeriodCount() {
        return 1;
    }

    @Override
    public final Period getPeriod(int periodIndex, Period period, boolean setIds) {
        // With setIds false, the period's id and uid are left null.
        period.set(setIds ? 0 : null, setIds ? MaskingTimeline.DUMMY_ID : null, 0, C.TIME_UNSET, 0, AdPlaybackState.NONE, true);
        return period;
    }

    @Override
    public final int getIndexOfPeriod(Object uid) {
        // Identity test: only the shared DUMMY_ID instance maps to index 0; any other uid gives
        // C.INDEX_UNSET.
        return uid == MaskingTimeline.DUMMY_ID ? 0 : C.INDEX_UNSET;
    }

    @Override
    public final Object getUidOfPeriod(int periodIndex) {
        return MaskingTimeline.DUMMY_ID;
    }
}
