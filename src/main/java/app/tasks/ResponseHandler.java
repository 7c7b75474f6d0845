/*
 * Callbacks a source's listeners receive for load start, completion, cancellation and error, and
 * for upstream discards and downstream format changes; each one names the window index and period
 * id of the RequestState that dispatched it.
 */
package app.tasks;

import java.io.IOException;

public interface ResponseHandler {
    void onLoadStarted(int windowIndex, ResultSink mediaPeriodId, LoadEventInfo loadErrorInfo, ErrorInfo mediaLoadData);

    void onLoadError(int windowIndex, ResultSink mediaPeriodId, LoadEventInfo loadErrorInfo, ErrorInfo mediaLoadData, IOException error, boolean wasCanceled);

    void onLoadCompleted(int windowIndex, ResultSink mediaPeriodId, LoadEventInfo loadErrorInfo, ErrorInfo mediaLoadData);

    void onLoadCanceled(int windowIndex, ResultSink mediaPeriodId, LoadEventInfo loadErrorInfo, ErrorInfo mediaLoadData);

    void onUpstreamDiscarded(int windowIndex, ResultSink mediaPeriodId, ErrorInfo mediaLoadData);

    void onDownstreamFormatChanged(int windowIndex, ResultSink mediaPeriodId, ErrorInfo mediaLoadData);
}
