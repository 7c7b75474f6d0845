/*
 * Carries out one of several updates on a PlaylistStore's listener, chosen by action when run.
 * Every branch reads store.listener at run time and does nothing if it is null. Actions 0 and 3
 * report item removals, 1 and 2 switch the owner's playlists adapter to the PLAYLIST collection
 * type, and any other action refreshes that adapter.
 */
package app.audio.model;

import app.playlist.CollectionType;
import app.playlist.PlaylistAdapter;
import kotlin.jvm.internal.Intrinsics;
import store.PlaylistStore;
import app.ui2.PlaylistActionsListener;

import java.util.ArrayList;

public final class PlaylistTask implements Runnable {
    public final int action;
    public final PlaylistStore owner;

    /**
     * Always creates action 4, which runs the default refresh branch; type is not stored.
     */
    public PlaylistTask(PlaylistStore store, int type) {
        this.action = 4;
        this.owner = store;
    }

    /**
     * Keeps action as given, so values 0 to 3 reach their own branches; marker is not stored.
     */
    public PlaylistTask(PlaylistStore store, int action, byte marker) {
        this.action = action;
        this.owner = store;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                {
                    PlaylistStore store = this.owner;
                    Intrinsics.checkNotNullParameter(store, "this$0");
                    PlaylistActionsListener listener = (PlaylistActionsListener) store.listener;
                    if (listener != null) {
                        // Passes the last index of the store's items, computed when the task runs;
                        // with no items this is -1.
                        listener.onItemDelete(((ArrayList) store.items).size() - 1);
                    }
                    return;
                }
            case 1:
                {
                    PlaylistStore store = this.owner;
                    Intrinsics.checkNotNullParameter(store, "this$0");
                    PlaylistActionsListener listener = (PlaylistActionsListener) store.listener;
                    if (listener != null) {
                        // Actions 1 and 2 do the same thing; the listener supplies the owner whose
                        // adapter changes.
                        listener.getOwner().playlistsAdapter.setCollectionType(CollectionType.PLAYLIST);
                    }
                    return;
                }
            case 2:
                {
                    PlaylistStore store = this.owner;
                    Intrinsics.checkNotNullParameter(store, "this$0");
                    PlaylistActionsListener listener = (PlaylistActionsListener) store.listener;
                    if (listener != null) {
                        listener.getOwner().playlistsAdapter.setCollectionType(CollectionType.PLAYLIST);
                    }
                    return;
                }
            case 3:
                {
                    PlaylistStore store = this.owner;
                    Intrinsics.checkNotNullParameter(store, "this$0");
                    PlaylistActionsListener listener = (PlaylistActionsListener) store.listener;
                    if (listener != null) {
                        // Always reports position 0, the first item.
                        listener.onItemDelete(0);
                    }
                    return;
                }
            default:
                {
                    PlaylistStore store = this.owner;
                    Intrinsics.checkNotNullParameter(store, "this$0");
                    PlaylistActionsListener listener = (PlaylistActionsListener) store.listener;
                    if (listener != null) {
                        PlaylistAdapter adapter = listener.getOwner().playlistsAdapter;
                        // The filter is applied again before notifyDataSetChanged so the redraw
                        // sees the store's current playlists.
                        adapter.applyFilter();
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }
        }
    }
}
