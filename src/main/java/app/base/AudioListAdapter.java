/*
 * RecyclerView adapter base that ignores the view type. Subclasses make rows with the one-argument
 * onCreateViewHolder.
 */
package app.base;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

// Base of the skin-inflated list adapters: one view type, rows made by onCreateViewHolder(parent).
public abstract class AudioListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public abstract BaseViewHolder onCreateViewHolder(ViewGroup parent);

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent);
    }

    // Rebinds every row.
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Same as refresh.
     */
    public void notifyChanged() { notifyDataSetChanged(); }
}
