/*
 * Runnable that RequestState posts to carry one load event to one listener, passing along the
 * dispatcher's window index and period id. eventType 0 reports completion, 1 cancellation, and any
 * other value a load start.
 */
package app.tasks;

public final class DispatchEventTask implements Runnable {
    public DispatchEventTask(RequestState requestState, ResponseHandler responseHandler, LoadEventInfo loadErrorInfo, ErrorInfo upstreamDiscarded, int type) {
        this.eventType = type;
        this.dispatcher = requestState;
        this.listener = responseHandler;
        this.loadEventInfo = loadErrorInfo;
        this.mediaLoadData = upstreamDiscarded;
    }

    public final LoadEventInfo loadEventInfo;
    public final RequestState dispatcher;
    public final int eventType;
    public final ErrorInfo mediaLoadData;
    public final ResponseHandler listener;

    @Override
    public final void run() {
        // RequestState posts 2 for a load start, and that value has no case of its own, so it
        // lands in the default branch.
        switch (eventType) {
            case 0:
                int i = dispatcher.windowIndex;
                ResultSink resultSink = dispatcher.mediaPeriodId;
                listener.onLoadCompleted(i, resultSink, loadEventInfo, mediaLoadData);
                break;
            case 1:
                i = dispatcher.windowIndex;
                resultSink = dispatcher.mediaPeriodId;
                listener.onLoadCanceled(i, resultSink, loadEventInfo, mediaLoadData);
                break;
            default:
                i = dispatcher.windowIndex;
                resultSink = dispatcher.mediaPeriodId;
                listener.onLoadStarted(i, resultSink, loadEventInfo, mediaLoadData);
                break;

        }
    }
}
