/*
 * Wraps a real timeline and rewrites uids in both directions. A window uid equal to
 * replacedWindowUid is reported as SINGLE_WINDOW_UID, and a period uid equal to replacedPeriodUid
 * is reported as DUMMY_ID. An incoming DUMMY_ID is looked up as replacedPeriodUid, so a period
 * known by the placeholder still resolves.
 */
package app.tasks;

import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.source.ForwardingTimeline;

import java.util.Objects;

/**
 * A timeline that reports the placeholder period uid DUMMY_ID in place of the real one it
 * replaced, so periods created before preparation keep their id.
 */
public final class MaskingTimeline extends ForwardingTimeline {
    /**
     * A bare Object, so it equals only itself; SourceManifestTimeline compares it by identity.
     */
    public static final Object DUMMY_ID = new Object();

    public final Object replacedWindowUid;
    public final Object replacedPeriodUid;

    public MaskingTimeline(Timeline timeline, Object replacedWindowUid, Object replacedPeriodUid) {
        super(timeline);
        this.replacedWindowUid = replacedWindowUid;
        this.replacedPeriodUid = replacedPeriodUid;
    }

    @Override
    public final Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
        timeline.getWindow(windowIndex, window, defaultPositionProjectionUs);
        if (Objects.equals(window.uid, replacedWindowUid)) {
            window.uid = Window.SINGLE_WINDOW_UID;
        }
        return window;
    }

    @Override
    public final Period getPeriod(int periodIndex, Period period, boolean setIds) {
        timeline.getPeriod(periodIndex, period, setIds);
        // Without setIds the uid is left as the wrapped timeline filled it.
        if (Objects.equals(period.uid, replacedPeriodUid) && setIds) {
            period.uid = DUMMY_ID;
        }
        return period;
    }

    @Override
    public final int getIndexOfPeriod(Object uid) {
        // A null replacedPeriodUid leaves DUMMY_ID to be looked up as is; example: replaced uid P
        // at index 2 gives getUidOfPeriod(2) = DUMMY_ID and getIndexOfPeriod(DUMMY_ID) = 2.
        return timeline.getIndexOfPeriod(DUMMY_ID.equals(uid) && replacedPeriodUid != null ? replacedPeriodUid : uid);
    }

    @Override
    public final Object getUidOfPeriod(int periodIndex) {
        Object uid = timeline.getUidOfPeriod(periodIndex);
        return Objects.equals(uid, replacedPeriodUid) ? DUMMY_ID : uid;
    }
}
