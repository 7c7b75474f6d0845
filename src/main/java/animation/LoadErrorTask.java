/*
 * Carries the details of one load error and, when run, forwards them unchanged to one of two
 * listeners. Kind 0 takes the window index and the period id from a pair, and the listener from
 * the source list. Every other kind reads both ids from the RequestState.
 */
package animation;

import android.util.Pair;

import app.layout.PrefsStore;
import app.player.SourceList;
import app.tasks.ErrorInfo;
import app.tasks.LoadEventInfo;
import app.tasks.RequestState;
import app.tasks.ResponseHandler;
import app.tasks.ResultSink;

import java.io.IOException;

/**
 * Delivers a load error: kind 0 from the source list (owner a PrefsStore, target the window and
 * period pair) to its listener, otherwise from a RequestState (owner) to a listener (target).
 */
public final class LoadErrorTask implements Runnable {
    public final Object owner;
    public final Object target;
    public final LoadEventInfo info;
    public final ErrorInfo data;
    public final IOException error;
    public final boolean cancelled;
    public final int kind;

    public LoadErrorTask(Object owner, Object target, LoadEventInfo info, ErrorInfo data, IOException error, boolean cancelled, int kind) {
        this.owner = owner;
        this.target = target;
        this.info = info;
        this.data = data;
        this.error = error;
        this.cancelled = cancelled;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            // pair.first must be an Integer window index and pair.second the period id, or the
            // casts throw.
            Pair pair = (Pair) target;
            ((SourceList) ((PrefsStore) owner).getSecondary()).eventListener.onLoadError((Integer) pair.first, (ResultSink) pair.second, info, data, error, cancelled);
        } else {
            // Every kind other than 0 ends up here.
            RequestState state = (RequestState) owner;
            ((ResponseHandler) target).onLoadError(state.windowIndex, state.mediaPeriodId, info, data, error, cancelled);
        }
    }
}
