/*
 * Drops the dx and dy deltas, so subclasses implement only onScrolled(view) and work out anything
 * else they need.
 */
package app.layout;

import androidx.recyclerview.widget.RecyclerView;

/** A scroll listener told only which list scrolled. */
public abstract class ScrollListenerBase extends RecyclerView.OnScrollListener {
    public abstract void onScrolled(RecyclerView view);

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        onScrolled(view);
    }
}
