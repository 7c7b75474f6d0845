/*
 * Delivers a DRM session manager error when run. It looks up the SourceList in store's secondary
 * slot and passes the Integer window index and ResultSink period id from pair, with error, to its
 * eventListener. Other pair contents make the casts throw.
 */
package app.player;

import android.util.Pair;

import app.layout.PrefsStore;
import app.tasks.ResultSink;

/**
 * Forwards a DRM session manager error of the source list to its listener.
 */
public final class DrmErrorTask implements Runnable {
    public final PrefsStore store;
    public final Pair pair;
    public final Exception error;
    public final int kind;

    public DrmErrorTask(PrefsStore store, Pair pair, Exception error, int kind) {
        this.store = store;
        this.pair = pair;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ((SourceList) store.getSecondary()).eventListener.onDrmSessionManagerError((Integer) pair.first, (ResultSink) pair.second, error);
    }
}
