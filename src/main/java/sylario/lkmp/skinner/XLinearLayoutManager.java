/*
 * Linear, non-reversed layout manager that catches any Exception thrown while laying out children
 * and prints its stack trace, so the layout pass returns instead of throwing.
 */
package sylario.lkmp.skinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class XLinearLayoutManager extends LinearLayoutManager {

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public XLinearLayoutManager(int orientation) {
        // LinearLayoutManager keeps no reference to the context
        super(null, orientation, false);
    }
}
