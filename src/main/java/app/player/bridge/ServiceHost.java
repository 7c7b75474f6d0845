/*
 * Turns media-load and DRM callbacks into analytics events. Each handler builds a ServiceState
 * snapshot of the player for the affected window and period, and sendEvent then records it by
 * event id and hands a listener call to the ListenerSet. setPlayer must run before any event-time
 * method, since those methods read the player through PlayerImpl casts. setPlayer also rebuilds
 * the listener set on the playback looper, with a callback that attaches the recorded times. The
 * media period queue supplies the current and reading period ids and the timeline known for each
 * period.
 */
package app.player.bridge;

import app.animation.ListenerCall;
import app.animation.PlayerHandle;
import app.animation.PlayerImpl;
import androidx.media3.common.Timeline;

import app.lang.Checks;
import androidx.media3.common.util.Clock;
import androidx.media3.common.util.HandlerWrapper;
import app.core.ListenerInvocation;
import app.core.ListenerSet;
import app.lang.TypeHelper;

import app.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import app.event.HttpRequest;

import app.layout.ConfirmAction;

import app.drm.DrmEventListener;

import app.tasks.ResponseHandler;
import app.tasks.ResultSink;
import app.tasks.ErrorInfo;
import app.tasks.LoadEventInfo;

import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;

import java.io.IOException;

public final class ServiceHost
implements ResponseHandler,
DrmEventListener {
    public final Clock clock;
    public ListenerSet listeners;
    public final Timeline.Period period;
    public PlayerHandle player;
    public HandlerWrapper playbackHandler;
    public final HttpRequest mediaPeriodQueue;
    /**
     * Holds the last ServiceState sent for each event id; sendEvent overwrites the entry when an
     * id repeats.
     */
    public final SparseArray eventTimes;
    public final Timeline.Window window;
    public boolean released;

    public ServiceHost(Clock clock) {
        clock.getClass();
        this.clock = clock;
        int n = TypeHelper.sdkInt;
        // The initial listener set runs on the creating thread's looper, or on the main looper
        // when that thread has none.
        Looper looper = Looper.myLooper();
        Looper looper2 = looper == null ? Looper.getMainLooper() : looper;
        ListenerCall listenerCall = new ListenerCall(12);
        this.listeners = new ListenerSet(looper2, clock, listenerCall);
        this.period = new Timeline.Period();
        this.window = new Timeline.Window();
        this.mediaPeriodQueue = new HttpRequest(this.period);
        this.eventTimes = new SparseArray();
    }

    public final ServiceState generateEventTime(Timeline timeline, int n, ResultSink resultSink) {
        ResultSink periodId;
        // The period id is dropped when the timeline is empty.
        if (timeline.isEmpty()) {
            periodId = null;
        } else {
            periodId = resultSink;
        }
        this.clock.getClass();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // isCurrent holds when the event concerns the timeline and window the player is on now.
        boolean isCurrent = timeline.equals(((PlayerImpl)this.player).getCurrentTimeline()) && n == ((PlayerImpl)this.player).getCurrentWindowIndex();
        long position = 0L;
        // Position rule: for an ad period, the player's position only if it is playing that same
        // ad group and ad index, otherwise 0; for the current window, the content position; for
        // another window of a non-empty timeline, its default position converted from
        // microseconds; otherwise 0.
        if (periodId != null && periodId.isAd()) {
            if (isCurrent && ((PlayerImpl)this.player).getCurrentAdGroupIndex() == periodId.adGroupIndex && ((PlayerImpl)this.player).getCurrentAdIndexInAdGroup() == periodId.adIndexInAdGroup) {
                position = ((PlayerImpl)this.player).getCurrentPosition();
            }
        } else if (isCurrent) {
            position = ((PlayerImpl)this.player).getContentPosition();
        } else if (!timeline.isEmpty()) {
            position = TypeHelper.usToMs(timeline.getWindow(n, this.window, 0L).defaultPositionUs);
        }
        ResultSink currentPeriodId = (ResultSink)this.mediaPeriodQueue.currentPeriodId;
        Timeline currentTimeline = ((PlayerImpl)this.player).getCurrentTimeline();
        int currentWindowIndex = ((PlayerImpl)this.player).getCurrentWindowIndex();
        long currentPosition = ((PlayerImpl)this.player).getCurrentPosition();
        PlayerImpl playerImpl = (PlayerImpl)this.player;
        // Playback info is brought up to date before its buffered position is read and converted
        // to milliseconds.
        playerImpl.ensurePlaybackInfoCurrent();
        long bufferedPosition = TypeHelper.usToMs(playerImpl.playbackInfo.bufferedPositionUs);
        // The snapshot pairs the event's own timeline, window, period and position with the
        // player's current ones, all under a single elapsedRealtime reading.
        return new ServiceState(elapsedRealtime, timeline, n, periodId, position, currentTimeline, currentWindowIndex, currentPeriodId, currentPosition, bufferedPosition);
    }

    public final ServiceState getCurrentEventTime() {
        return this.getEventTime((ResultSink)this.mediaPeriodQueue.currentPeriodId);
    }

    public final ServiceState getReadingEventTime() {
        return this.getEventTime((ResultSink)this.mediaPeriodQueue.readingPeriodId);
    }

    public final void sendEvent(ServiceState serviceState, int n, ListenerInvocation listenerInvocation) {
        // The event time is recorded before queueing, so deliverEvent can read it by id. The event
        // is queued and then flushed to the listeners.
        this.eventTimes.put(n, serviceState);
        this.listeners.queueEvent(n, listenerInvocation);
        this.listeners.flushEvents();
    }

    public final ServiceState getEventTime(ResultSink resultSink) {
        this.player.getClass();
        Timeline timeline;
        if (resultSink == null) {
            timeline = null;
        } else {
            // A period id resolves only when the media period queue has a timeline for it; the
            // window index then comes from that period.
            timeline = (Timeline)((ImmutableMap)this.mediaPeriodQueue.periodTimelines).get(resultSink);
        }
        if (resultSink != null && timeline != null) {
            return this.generateEventTime(timeline, timeline.getPeriodByUid(resultSink.periodUid, this.period).windowIndex, resultSink);
        }
        int n = ((PlayerImpl)this.player).getCurrentWindowIndex();
        Timeline currentTimeline = ((PlayerImpl)this.player).getCurrentTimeline();
        // Without a resolved period the current window is used, and Timeline.EMPTY replaces the
        // current timeline when the index is not below its period count; for example, index 0 with
        // zero periods gives EMPTY.
        return this.generateEventTime(n >= currentTimeline.getPeriodCount() ? Timeline.EMPTY : currentTimeline, n, null);
    }

    public final ServiceState getEventTimeForWindow(int n, ResultSink resultSink) {
        this.player.getClass();
        if (resultSink != null) {
            // A period id with no known timeline still yields an event, built on Timeline.EMPTY
            // with the given window index and that id.
            return (Timeline)((ImmutableMap)this.mediaPeriodQueue.periodTimelines).get(resultSink) != null ? this.getEventTime(resultSink) : this.generateEventTime(Timeline.EMPTY, n, resultSink);
        }
        Timeline timeline = ((PlayerImpl)this.player).getCurrentTimeline();
        return this.generateEventTime(n >= timeline.getPeriodCount() ? Timeline.EMPTY : timeline, n, null);
    }

    @Override
    public final void onDownstreamFormatChanged(int n, ResultSink resultSink, ErrorInfo errorInfo) {
        // This and the other load and DRM handlers follow one pattern: compute the event time for
        // the window and period, then call sendEvent with a fixed id and a listener call built on
        // that time.
        ServiceState eventTime = this.getEventTimeForWindow(n, resultSink);
        this.sendEvent(eventTime, 1004, new ArtistSelectCallback(eventTime, errorInfo, 1));
    }

    @Override
    public final void onDrmSessionAcquired(int n, ResultSink resultSink, int n2) {
        ServiceState eventTime = this.getEventTimeForWindow(n, resultSink);
        this.sendEvent(eventTime, 1022, new ApiCallback(eventTime, n2));
    }

    @Override
    public final void onDrmKeysRemoved(int n, ResultSink resultSink) {
        ServiceState eventTime = this.getEventTimeForWindow(n, resultSink);
        this.sendEvent(eventTime, 1023, new ApiCallback(eventTime, 4, (byte)0));
    }

    @Override
    public final void onDrmKeysRestored(int n, ResultSink resultSink) {
        ServiceState eventTime = this.getEventTimeForWindow(n, resultSink);
        this.sendEvent(eventTime, 1026, new ApiCallback(eventTime, 2, (byte)0));
    }

    @Override
    public final void onDrmKeysLoaded(int n, ResultSink resultSink) {
        ServiceState eventTime = this.getEventTimeForWindow(n, resultSink);
        this.sendEvent(eventTime, 1027, new ListenerCall(eventTime, 29));
    }

    @Override
    public final void onDrmSessionManagerError(int n, ResultSink resultSink, Exception exception) {
        ServiceState eventTime = this.getEventTimeForWindow(n, resultSink);
        this.sendEvent(eventTime, 1024, new ApiCallback(eventTime, exception, 0));
    }

    @Override
    public final void onDrmSessionReleased(int n, ResultSink resultSink) {
        ServiceState eventTime = this.getEventTimeForWindow(n, resultSink);
        this.sendEvent(eventTime, 1025, new ApiCallback(eventTime, 5, (byte)0));
    }

    @Override
    public final void onLoadCanceled(int n, ResultSink resultSink, LoadEventInfo loadEventInfo, ErrorInfo errorInfo) {
        ServiceState eventTime = this.getEventTimeForWindow(n, resultSink);
        this.sendEvent(eventTime, 1001, new ListenerCall(eventTime, loadEventInfo, errorInfo, 26));
    }

    @Override
    public final void onLoadCompleted(int n, ResultSink resultSink, LoadEventInfo loadEventInfo, ErrorInfo errorInfo) {
        ServiceState eventTime = this.getEventTimeForWindow(n, resultSink);
        this.sendEvent(eventTime, 1000, new ListenerCall(eventTime, loadEventInfo, errorInfo, 28));
    }

    @Override
    public final void onLoadError(int n, ResultSink resultSink, LoadEventInfo loadEventInfo, ErrorInfo errorInfo, IOException iOException, boolean bl) {
        ServiceState eventTime = this.getEventTimeForWindow(n, resultSink);
        this.sendEvent(eventTime, 1003, new ConfirmAction(eventTime, loadEventInfo, errorInfo, iOException, bl));
    }

    @Override
    public final void onLoadStarted(int n, ResultSink resultSink, LoadEventInfo loadEventInfo, ErrorInfo errorInfo) {
        ServiceState eventTime = this.getEventTimeForWindow(n, resultSink);
        this.sendEvent(eventTime, 1002, new ListenerCall(eventTime, loadEventInfo, errorInfo, 24));
    }

    @Override
    public final void onUpstreamDiscarded(int n, ResultSink resultSink, ErrorInfo errorInfo) {
        ServiceState eventTime = this.getEventTimeForWindow(n, resultSink);
        this.sendEvent(eventTime, 1005, new ListenerCall(eventTime, errorInfo, 19));
    }

    public final void setPlayer(PlayerHandle playerHandle, Looper looper) {
        // A player may be set only when none is set yet or the media period queue is empty;
        // otherwise checkState fails.
        Checks.checkState(this.player == null || ((ImmutableList)this.mediaPeriodQueue.queue).isEmpty());
        playerHandle.getClass();
        this.player = playerHandle;
        // The handler for the playback looper is created through the clock.
        this.playbackHandler = this.clock.createHandler(looper, null);
        ListenerSet listenerSet = this.listeners;
        ArtistSelectCallback callback = new ArtistSelectCallback(this, playerHandle, 0);
        // The replacement ListenerSet is built from the old set's looper and clock plus the
        // playback looper, and uses an ArtistSelectCallback of kind 0, whose deliverEvent wraps
        // each event's flags with eventTimes before calling onPlaybackState.
        this.listeners = new ListenerSet(listenerSet.looper, looper, listenerSet.clock, callback);
    }
}
