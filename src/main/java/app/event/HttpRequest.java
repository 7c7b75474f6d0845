/*
 * Keeps the media period queue and a map from period id to Timeline for analytics. resolve finds
 * which queued id matches the player's current period and ad position, and update rebuilds the map
 * after a timeline change. Ids are ResultSink values compared by periodUid, adGroupIndex and
 * adIndexInAdGroup.
 */
package app.event;

import androidx.media3.common.Timeline;

import app.animation.PlayerHandle;
import app.animation.PlayerImpl;
import app.collect.ImmutableList;
import app.tasks.ResultSink;

import com.google.common.collect.ImmutableMap;

import java.util.List;

/**
 * Tracks the player's queue of media periods for the analytics collector: the queue, the playing,
 * reading and current period ids, and the timeline of each period id.
 */
public final class HttpRequest {
    public final Timeline.Period period;
    /**
     * Starts empty, and is stored as Object and cast to List where read.
     */
    public Object queue = ImmutableList.of();
    public Object periodTimelines = ImmutableMap.of();
    public ResultSink currentPeriodId;
    public ResultSink playingPeriodId;
    public ResultSink readingPeriodId;

    public HttpRequest(Timeline.Period period) {
        this.period = period;
    }

    /** The period id of the queue that the player is in now, or null. */
    public static ResultSink resolve(PlayerHandle handle, List queue, ResultSink playingPeriodId, Timeline.Period period) {
        PlayerImpl player = (PlayerImpl) handle;
        Timeline timeline = player.getCurrentTimeline();
        // An empty timeline has no current period, so no id can match.
        if (timeline.isEmpty()) {
            return null;
        }
        // Uses the current window's first period, so a window with several periods resolves to its
        // first one.
        int periodIndex = timeline.getWindow(player.getCurrentWindowIndex(), new Timeline.Window()).firstPeriodIndex;
        // period is filled in place as scratch, and true asks for its uid to be set.
        Object uid = timeline.getPeriod(periodIndex, period, true).uid;
        for (Object o : queue) {
            ResultSink id = (ResultSink) o;
            if (matches(id, uid, player)) {
                return id;
            }
        }
        // Falls back to playingPeriodId only when the queue is empty and that id still matches. A
        // non-empty queue with no match gives null.
        return queue.isEmpty() && playingPeriodId != null && matches(playingPeriodId, uid, player) ? playingPeriodId : null;
    }

    private static boolean matches(ResultSink id, Object uid, PlayerImpl player) {
        // All three must agree, so the same period playing an ad and playing content count as
        // different ids.
        return id.periodUid.equals(uid) && id.adGroupIndex == player.getCurrentAdGroupIndex() && id.adIndexInAdGroup == player.getCurrentAdIndexInAdGroup();
    }

    /** Maps the queue's period ids (and the current one) to the timeline when it holds them. */
    public final void update(Timeline timeline) {
        ImmutableMap.Builder builder = ImmutableMap.builder();
        for (Object o : (List) queue) {
            ResultSink id = (ResultSink) o;
            // getIndexOfPeriod returns -1 for a uid the timeline does not hold, and such ids are
            // left out of the map.
            if (timeline.getIndexOfPeriod(id.periodUid) != -1) {
                builder.put(id, timeline);
            }
        }
        // The current id is added only when it is outside the queue, which avoids a duplicate key.
        if (currentPeriodId != null && !((List) queue).contains(currentPeriodId) && timeline.getIndexOfPeriod(currentPeriodId.periodUid) != -1) {
            builder.put(currentPeriodId, timeline);
        }
        // buildKeepingLast accepts duplicate keys and keeps the last value, instead of throwing as
        // buildOrThrow would.
        periodTimelines = builder.buildKeepingLast();
    }
}
