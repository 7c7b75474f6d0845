/*
 * Delivers a DRM session-acquired event when run. It takes the SourceList from store's secondary
 * slot and passes the window index and period id unpacked from pair, plus state, to its
 * eventListener. pair.first must be an Integer and pair.second a ResultSink, or the casts throw.
 */
package app.player;

import android.util.Pair;

import app.layout.PrefsStore;
import app.tasks.ResultSink;

/**
 * Forwards a DRM session acquisition, with the session state, of the source list to its listener.
 */
public final class DrmAcquiredTask implements Runnable {
    public final PrefsStore store;
    public final Pair pair;
    public final int state;
    public final int kind;

    public DrmAcquiredTask(PrefsStore store, Pair pair, int state, int kind) {
        this.store = store;
        this.pair = pair;
        this.state = state;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ((SourceList) store.getSecondary()).eventListener.onDrmSessionAcquired((Integer) pair.first, (ResultSink) pair.second, state);
    }
}
