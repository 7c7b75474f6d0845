/*
 * Delivers one of four DRM key or session events when run. It reads the SourceList's eventListener
 * from store's secondary slot and unpacks the window index and period id from pair. It then picks
 * the listener method by kind.
 */
package app.player;

import android.util.Pair;

import app.layout.PrefsStore;
import app.player.bridge.ServiceHost;
import app.tasks.ResultSink;

/**
 * Forwards a DRM key event of the source list to its listener: kind 0 loaded, 1 restored,
 * 2 removed, 3 released.
 */
public final class DrmEventTask implements Runnable {
    public final PrefsStore store;
    public final Pair pair;
    public final int kind;

    public DrmEventTask(PrefsStore store, Pair pair, int kind) {
        this.store = store;
        this.pair = pair;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The listener is read when the task runs, not when it is created, so a listener replaced
        // in between receives the event.
        ServiceHost listener = ((SourceList) store.getSecondary()).eventListener;
        int windowIndex = (Integer) pair.first;
        ResultSink periodId = (ResultSink) pair.second;
        switch (kind) {
            case 0:
                listener.onDrmKeysLoaded(windowIndex, periodId);
                break;
            case 1:
                listener.onDrmKeysRestored(windowIndex, periodId);
                break;
            case 2:
                listener.onDrmKeysRemoved(windowIndex, periodId);
                break;
            // Any kind other than 0, 1 or 2 reports a release; kind 7, for example, also calls
            // onDrmSessionReleased.
            default:
                listener.onDrmSessionReleased(windowIndex, periodId);
                break;
        }
    }
}
