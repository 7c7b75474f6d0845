/*
 * ViewHolder that pairs a row view with the ActionBinder for its views. The binder stays fixed for
 * the holder's life.
 */
package app.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.skin.ActionBinder;

// Row of a skin-inflated list: the row view and the binder that holds its named views.
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public final ActionBinder binder;

    public BaseViewHolder(View view, ActionBinder binder) {
        super(view);
        this.binder = binder;
    }
}
