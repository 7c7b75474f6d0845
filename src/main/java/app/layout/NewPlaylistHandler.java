/*
 * An animation record whose two flags start false and whose viewHolder starts null. Holder carries
 * its owning list in a public field that also starts null.
 */
package app.layout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A recover animation of the drag-and-swipe helper: its row, and whether it ended or was cancelled. */
public class NewPlaylistHandler {
    public boolean cancelled;
    public boolean finished;
    public Holder viewHolder;

    /** A row that knows the list it is bound in. */
    public static class Holder extends RecyclerView.ViewHolder {
        public CreatePlaylistListener.ItemList ownerRecyclerView;

        public Holder(View itemView) {
            super(itemView);
        }
    }
}
