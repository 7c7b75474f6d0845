/*
 * Starts a manual drag from a row's handle. On a finger-down it asks the adapter's ItemTouchHelper
 * to drag holder, so rows can be reordered without a long press. Moves and releases pass through
 * untouched.
 */
package app.playlist;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

// Drag handle of a row: touching it starts the drag of holder in the adapter's touch helper (kind 0 RemoveMoveAdapter, 1 QueueAdapter).
public final class AnimateType implements View.OnTouchListener {
    public final Object adapter;
    public final RecyclerView.ViewHolder holder;
    public final int kind;

    public AnimateType(Object adapter, RecyclerView.ViewHolder holder, int kind) {
        this.adapter = adapter;
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Any kind other than 0 is cast to QueueAdapter. A null helper means no drag starts.
            ItemTouchHelper helper = kind == 0 ? ((RemoveMoveAdapter) adapter).getTouchHelper() : ((QueueAdapter) adapter).getTouchHelper();
            if (helper != null) helper.startDrag(holder);
        }
        // Returns false, so the touch still reaches the view's other handling, such as clicks.
        return false;
    }
}
