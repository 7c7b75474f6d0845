/*
 * When run, tells a PlaylistStore's listener that the item at a fixed position was deleted. kind
 * picks a branch, but every branch makes the same onItemDelete(position) call, so any kind behaves
 * alike. If there is no listener at run time, nothing happens.
 */
package app.audio.model;

import kotlin.jvm.internal.Intrinsics;
import store.PlaylistStore;
import app.ui2.PlaylistActionsListener;

public final class PositionTask implements Runnable {
    public final int kind;
    public final PlaylistStore owner;
    public final int position;

    /**
     * Note the argument order: index comes before type, and they are stored in position and kind.
     */
    public PositionTask(PlaylistStore store, int index, int type) {
        this.kind = type;
        this.owner = store;
        this.position = index;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    PlaylistStore store = this.owner;
                    Intrinsics.checkNotNullParameter(store, "this$0");
                    // The listener is read when the task runs, not when it is built, so a listener
                    // set or cleared in between decides the outcome.
                    PlaylistActionsListener listener = (PlaylistActionsListener) store.listener;
                    if (listener != null) {
                        listener.onItemDelete(position);
                    }
                    return;
                }
            case 1:
                {
                    PlaylistStore store = this.owner;
                    Intrinsics.checkNotNullParameter(store, "this$0");
                    PlaylistActionsListener listener = (PlaylistActionsListener) store.listener;
                    if (listener != null) {
                        listener.onItemDelete(position);
                    }
                    return;
                }
            default:
                {
                    PlaylistStore store = this.owner;
                    Intrinsics.checkNotNullParameter(store, "this$0");
                    PlaylistActionsListener listener = (PlaylistActionsListener) store.listener;
                    if (listener != null) {
                        listener.onItemDelete(position);
                    }
                    return;
                }
        }
    }
}
