/*
 * Its public fields are read and written directly by the scroller's users, and only setState has
 * logic.
 */
package app.layout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ScrollListener kind 0's target, the library copy's fast scroller: the list it serves, which bars
 * it needs, where their thumbs sit, and its state (0 hidden, 1 visible).
 */
public class FastScroller {
    public RecyclerView recyclerView;
    public int recyclerViewWidth;
    public int recyclerViewHeight;
    public int minimumRange;
    public boolean needVerticalScrollbar;
    public boolean needHorizontalScrollbar;
    public int verticalThumbCenterY;
    public int verticalThumbHeight;
    public int horizontalThumbCenterX;
    public int horizontalThumbWidth;
    public int state;

    public void setState(int state) {
        // Invalidating redraws the list so the new state shows at once. recyclerView must be set
        // first, or this throws.
        this.state = state;
        recyclerView.invalidate();
    }
}
