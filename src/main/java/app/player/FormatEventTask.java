/*
 * Delivers a media-format event when run. It reads the SourceList's eventListener from store's
 * secondary slot, unpacks the Integer window index and ResultSink period id from pair, and passes
 * them with data. kind picks which of the two listener methods is called.
 */
package app.player;

import android.util.Pair;

import app.layout.PrefsStore;
import app.player.bridge.ServiceHost;
import app.tasks.ErrorInfo;
import app.tasks.ResultSink;

/**
 * Forwards a media data event of the source list to its listener: kind 0 downstream format
 * changed, 1 upstream discarded.
 */
public final class FormatEventTask implements Runnable {
    public final PrefsStore store;
    public final Pair pair;
    public final ErrorInfo data;
    public final int kind;

    public FormatEventTask(PrefsStore store, Pair pair, ErrorInfo data, int kind) {
        this.store = store;
        this.pair = pair;
        this.data = data;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ServiceHost listener = ((SourceList) store.getSecondary()).eventListener;
        // Only 0 means a downstream format change; any other kind, not just 1, is reported as
        // upstream discarded.
        if (kind == 0) {
            listener.onDownstreamFormatChanged((Integer) pair.first, (ResultSink) pair.second, data);
        } else {
            listener.onUpstreamDiscarded((Integer) pair.first, (ResultSink) pair.second, data);
        }
    }
}
