/*
 * Shared state of the drag-and-swipe helper. recyclerView and callback start null and must be set
 * before use. handlers starts empty and holds the running animations as plain Objects.
 */
package app.layout;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * LoadPhotoTask kind 0's owner, the library copy's drag-and-swipe helper: its list, its running
 * recover animations (NewPlaylistHandler) and the callback told of a finished swipe.
 */
public class CreatePlaylistListener {
    public ItemList recyclerView;
    public final List<Object> handlers = new ArrayList<>();
    public Callback callback;

    public interface Callback {
        void dispatch(NewPlaylistHandler.Holder holder);
    }

    /** The list as the copy names it: s tells whether it is attached, I a holder's position. */
    public static class ItemList extends RecyclerView {
        public ItemList(Context context) {
            super(context);
        }

        public boolean getS() {
            return isAttachedToWindow();
        }

        /**
         * getAbsoluteAdapterPosition returns NO_POSITION (-1) for a holder that is not bound to an
         * adapter position.
         */
        public int I(RecyclerView.ViewHolder holder) {
            return holder.getAbsoluteAdapterPosition();
        }
    }
}
