/*
 * Event dispatcher bound to one window index and period id. Each dispatch method walks the
 * listener list and posts one task per ListenerHolder to that holder's Handler, so each listener
 * gets callbacks on its own handler. The list may be shared with other dispatchers, as
 * prepareChildSource does, so a holder added to it reaches every dispatcher built over it.
 */
package app.tasks;

import animation.LoadErrorTask;
import animation.TaskRunnable;
import app.lang.TypeHelper;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RequestState {
    public final int windowIndex;
    /**
     * Always 0, since the only constructor sets it and the field is final.
     */
    public final long mediaTimeOffsetUs;
    public final ResultSink mediaPeriodId;
    /**
     * Holds ListenerHolder entries; a CopyOnWriteArrayList iterates over a snapshot, so holders
     * added during a dispatch only see later events.
     */
    public final CopyOnWriteArrayList listeners;

    public RequestState(CopyOnWriteArrayList listeners, int windowIndex, ResultSink mediaPeriodId) {
        this.listeners = listeners;
        this.windowIndex = windowIndex;
        this.mediaPeriodId = mediaPeriodId;
        this.mediaTimeOffsetUs = 0;
    }

    public final long adjustMediaTimeUs(long timeUs) {
        // Converts with TypeHelper.usToMs and adds the offset, but passes the -9223372036854775807
        // unset marker through unchanged instead of offsetting it.
        long mediaTimeUs = TypeHelper.usToMs(timeUs);
        return mediaTimeUs == -9223372036854775807L ? -9223372036854775807L : mediaTimeOffsetUs + mediaTimeUs;
    }

    public final void dispatchUpstreamDiscarded(ErrorInfo upstreamDiscarded) {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            final ListenerHolder receiver = (ListenerHolder) it.next();
            // Unlike the load events, this event goes through TaskRunnable with kind 4.
            TaskRunnable timeOffset = new TaskRunnable(this, receiver.listener, upstreamDiscarded, 4);
            TypeHelper.post(receiver.handler, timeOffset);
        }
    }

    public final void dispatchLoadStarted(LoadEventInfo loadErrorInfo, ErrorInfo mediaLoadData) {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ListenerHolder mediaSourceEventDispatcher = (ListenerHolder) it.next();
            final ResponseHandler eventListener = mediaSourceEventDispatcher.listener;
            // Kind 2 reaches DispatchEventTask's default branch, which calls onLoadStarted.
            final DispatchEventTask task = new DispatchEventTask(this, eventListener, loadErrorInfo, mediaLoadData, 2);
            TypeHelper.post(mediaSourceEventDispatcher.handler, task);
        }
    }

    public final void dispatchLoadCanceled(LoadEventInfo loadErrorInfo, ErrorInfo mediaLoadData) {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ListenerHolder mediaSourceEventDispatcher = (ListenerHolder) it.next();
            final ResponseHandler eventListener = mediaSourceEventDispatcher.listener;
            // Kind 1 makes DispatchEventTask call onLoadCanceled.
            final DispatchEventTask task = new DispatchEventTask(this, eventListener, loadErrorInfo, mediaLoadData, 1);
            TypeHelper.post(mediaSourceEventDispatcher.handler, task);
        }
    }

    public final void dispatchLoadError(LoadEventInfo loadErrorInfo, ErrorInfo mediaLoadData, IOException error, boolean wasCanceled) {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ListenerHolder mediaSourceEventDispatcher = (ListenerHolder) it.next();
            final ResponseHandler eventListener = mediaSourceEventDispatcher.listener;
            // Errors go through LoadErrorTask, which carries the IOException and whether the load
            // was canceled.
            final LoadErrorTask task = new LoadErrorTask(this, eventListener, loadErrorInfo, mediaLoadData, error, wasCanceled, 1);
            TypeHelper.post(mediaSourceEventDispatcher.handler, task);
        }
    }

    public final void dispatchLoadCompleted(LoadEventInfo loadErrorInfo, ErrorInfo mediaLoadData) {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ListenerHolder mediaSourceEventDispatcher = (ListenerHolder) it.next();
            final ResponseHandler eventListener = mediaSourceEventDispatcher.listener;
            // Kind 0 makes DispatchEventTask call onLoadCompleted.
            final DispatchEventTask task = new DispatchEventTask(this, eventListener, loadErrorInfo, mediaLoadData, 0);
            TypeHelper.post(mediaSourceEventDispatcher.handler, task);
        }
    }

    public final void dispatchDownstreamFormatChanged(ErrorInfo mediaLoadData) {
        ResultSink resultSink = mediaPeriodId;
        // A period id is required: when mediaPeriodId is null, getClass() throws a
        // NullPointerException before any task is posted.
        resultSink.getClass();
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ListenerHolder mediaSourceEventDispatcher = (ListenerHolder) it.next();
            final ResponseHandler eventListener = mediaSourceEventDispatcher.listener;
            final BackgroundTask task = new BackgroundTask(this, eventListener, resultSink, mediaLoadData, 0);

            TypeHelper.post(mediaSourceEventDispatcher.handler, task);
        }
    }
}
