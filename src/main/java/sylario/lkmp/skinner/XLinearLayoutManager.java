package sylario.lkmp.skinner;

import B.RecyclerBin;
import B.RecyclerState;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Linear layout manager that logs any exception from child layout instead of letting it escape.
 */
public final class XLinearLayoutManager extends LinearLayoutManager {

    @Override
    public final void onLayoutChildren(RecyclerBin recycler, RecyclerState state) {
        try {
            // On an exception, the layout pass may be left partly done.
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public XLinearLayoutManager(int orientation) {
        super(orientation);
    }
}
