/*
 * Routes clicks from the audio menu's playback controls to one of five actions, chosen by the kind
 * fixed at construction: toggle shuffle, toggle reversed order, next track, previous track, or
 * play/pause. The two ordering actions share one sequence. They read the adapter's visible
 * playlist, find the current track's index in it, reorder the playlist, and move the adapter
 * selection to the new index. They also move the play session position to that index, but only
 * when a current track was found. They then resync the main screen and refresh the controller's
 * shuffle and revert-sort states.
 */
package app.ui2;

import android.view.View;
import app.audio.model.Playlist;
import app.event.HeadersBuilder;
import kotlin.jvm.internal.Intrinsics;
import app.base.AudioListAdapter;
import app.playlist.AudioAdapter;
import app.playlist.QueueAdapter;
import app.playback.MediaServiceBase;

public final class ActionClickHandler implements View.OnClickListener {
    /**
     * Supplies the adapter, player, main screen and state-update methods that every branch works
     * through.
     */
    public final AudioMenuController owner;
    /**
     * Selects the branch in onClick: 0 shuffle, 1 reverse, 2 next, 3 previous, any other value
     * play/pause.
     */
    public final int kind;

    public ActionClickHandler(AudioMenuController owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    public final void onClick(View view) {
        // Throws before any branch runs if the owner is null.
        Intrinsics.checkNotNullParameter(owner, "this$0");
        switch (this.kind) {
            case 0: {
                AudioAdapter AA = owner.audioAdapter;

                // The target shuffle state is the opposite of the playlist's current one.
                boolean shuffled = !AA.getVisiblePlaylist().shuffled;
                Playlist playlist = AA.getVisiblePlaylist();
                Intrinsics.checkNotNullExpressionValue(playlist, "getVisiblePlaylist(...)");
                int i = owner.indexOfCurrent(playlist);
                // applyOrder reorders the playlist and returns where the current track now sits;
                // that value drives both the service position and the adapter selection.
                int value = AA.getVisiblePlaylist().applyOrder(i, shuffled);

                if (i > -1) {
                    MediaServiceBase service = owner.player;
                    if (service != null) {
                        service.getPlaySession().position = value;
                    }
                }
                AA.setSelectedPosition(value);
                AA.refresh();

                // When editable, a null queue adapter on the main screen throws here, before
                // toggleShuffle runs.
                if (owner.editable) {
                    Intrinsics.checkNotNull(owner.main.listAdapter);
                }

                owner.main.toggleShuffle();
                MediaServiceBase service = owner.player;
                if (service != null) {
                    HeadersBuilder builder = service.pendingActions;
                    if (builder != null) {
                        // Listeners get the adapter, the reordered playlist and the new selected
                        // position, in that order.
                        Object[] args = {AA, AA.getVisiblePlaylist(), AA.getSelectedPosition()};
                        builder.invokeAll("onChangePlaylistOrder", args);
                    }
                }
                owner.updateShuffleState();
                owner.updateRevertSortState();
                return;
            }
            case 1: {
                AudioAdapter AA = owner.audioAdapter;

                // True when the playlist is not yet reversed, so this click turns reversal on;
                // otherwise it restores the stored order.
                boolean ordered = !AA.getVisiblePlaylist().reversed;
                Playlist playlist = AA.getVisiblePlaylist();
                Intrinsics.checkNotNullExpressionValue(playlist, "getVisiblePlaylist(...)");
                int i = owner.indexOfCurrent(playlist);
                Playlist visiblePlaylist = AA.getVisiblePlaylist();
                visiblePlaylist.getClass();
                // Stays 0 unless the unordered branch looks up the play order.
                int value = 0;
                try {
                    if (ordered) {
                        // Both branches clear shuffled. The ordered branch reverses from the
                        // current track's stored index and leaves value at 0.
                        if (visiblePlaylist.shuffled && i != -1) i = visiblePlaylist.playOrder.get(i);
                        visiblePlaylist.shuffled = false;
                        visiblePlaylist.reversed = true;
                        visiblePlaylist.reverseFrom(i);
                    } else {
                        visiblePlaylist.shuffled = false;
                        visiblePlaylist.reversed = false;
                        // Example: already reversed with the current track at index 3 and
                        // playOrder holding 7 at index 3, value becomes 7, which is the new
                        // selection and play position.
                        if (i == -1) {
                            value = -1;
                        } else {
                            Object o = visiblePlaylist.playOrder.get(i);
                            Intrinsics.checkNotNullExpressionValue(o, "get(...)");
                            int intValue = ((Number) o).intValue();
                            value = intValue;
                        }
                    }
                } catch (Exception e) {
                }

                // After turning reversal on, value is 0, so the playing track's position is reset
                // to the first slot.
                if (i > -1) {
                    MediaServiceBase service = owner.player;
                    if (service != null) {
                        service.getPlaySession().position = value;
                    }
                }
                AA.setSelectedPosition(value);
                AA.refresh();

                if (owner.editable) {
                    QueueAdapter queue = owner.main.listAdapter;
                    Intrinsics.checkNotNull(queue);
                    // Compares by reference: the queue list is refreshed and shuffle toggled only
                    // when it shows this same playlist object.
                    if (queue.queue == AA.getVisiblePlaylist()) {
                        AudioListAdapter adapter = owner.main.listAdapter;
                        Intrinsics.checkNotNull(adapter);
                        adapter.notifyDataSetChanged();
                        owner.main.toggleShuffle();
                    }
                    owner.updateShuffleState();
                    owner.updateRevertSortState();
                    return;
                }
                owner.updateShuffleState();
                owner.updateRevertSortState();
                return;
            }
            case 2: {
                MediaServiceBase service = owner.player;
                // Next and previous require a player and throw when it is null.
                Intrinsics.checkNotNull(service);
                service.getPlaySession().playNext();
                owner.syncCurrentIndex();
                return;
            }
            case 3: {
                MediaServiceBase service = owner.player;
                Intrinsics.checkNotNull(service);
                service.skipPrevious();
                owner.syncCurrentIndex();
                return;
            }
            default: {
                MediaServiceBase service = owner.player;
                // Play/pause silently does nothing when no player is attached.
                if (service != null) {
                    service.getPlaySession().togglePlayPause();
                }
                return;
            }
        }
    }
}
