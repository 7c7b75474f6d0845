/*
 * Delivers a load event when run. It reads the SourceList's eventListener from store's secondary
 * slot, unpacks the window index and period id from pair, and passes them on with the load details
 * and data. kind chooses completed, canceled or started.
 */
package app.player;

import android.util.Pair;

import app.layout.PrefsStore;
import app.player.bridge.ServiceHost;
import app.tasks.ErrorInfo;
import app.tasks.LoadEventInfo;
import app.tasks.ResultSink;

/**
 * Forwards a load event of the source list to its listener: kind 0 completed, 1 canceled,
 * 2 started.
 */
public final class LoadEventTask implements Runnable {
    public final PrefsStore store;
    public final Pair pair;
    public final LoadEventInfo details;
    public final ErrorInfo data;
    public final int kind;

    public LoadEventTask(PrefsStore store, Pair pair, LoadEventInfo details, ErrorInfo data, int kind) {
        this.store = store;
        this.pair = pair;
        this.details = details;
        this.data = data;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ServiceHost listener = ((SourceList) store.getSecondary()).eventListener;
        int windowIndex = (Integer) pair.first;
        // pair.second must be a ResultSink, as pair.first must be an Integer, or the casts throw
        // before any listener is called.
        ResultSink periodId = (ResultSink) pair.second;
        switch (kind) {
            case 0:
                listener.onLoadCompleted(windowIndex, periodId, details, data);
                break;
            case 1:
                listener.onLoadCanceled(windowIndex, periodId, details, data);
                break;
            // kind 2 and any other unmatched value report a load start.
            default:
                listener.onLoadStarted(windowIndex, periodId, details, data);
                break;
        }
    }
}
