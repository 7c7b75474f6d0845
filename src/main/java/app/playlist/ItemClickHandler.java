/*
 * Reorders a list by drag through ItemTouchHelper. Each step of a drag moves one row through
 * adapter.moveItem. A flag records that something moved, so clearView, which runs when the drag
 * ends, tells listener once. kind only switches long-press dragging on or off; handle drags come
 * from AnimateType.
 */
package app.playlist;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder for a track list: rows move through adapter.moveItem and listener hears of the
 * new order when the drag ends. Kind 0 drags on long press; kind 1 only from the row's drag handle
 * (AnimateType).
 */
public final class ItemClickHandler extends ItemTouchHelper.Callback {
    public final PlaylistAdapterApi adapter;
    public final PlaybackListener listener;
    public final int kind;
    private boolean moved;

    public ItemClickHandler(PlaylistAdapterApi adapter, PlaybackListener listener, int kind) {
        this.adapter = adapter;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Allows vertical drags only. The swipe flags are 0, so swiping never starts and onSwiped
        // never runs.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return kind == 0;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        // Called each time the dragged row passes another, so one drag can call moveItem several
        // times with successive adjacent positions.
        adapter.moveItem(from.getBindingAdapterPosition(), to.getBindingAdapterPosition());
        // Recorded here so the listener hears once per drag, at its end, not on every step.
        moved = true;
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // A drag dropped without any move does not notify. The flag is then reset for the next
        // drag.
        if (moved && listener != null) listener.onOrderChanged();
        moved = false;
    }
}
