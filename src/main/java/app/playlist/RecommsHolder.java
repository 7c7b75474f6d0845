/*
 * Each row keeps the nested adapter passed in when it was created, for the life of the holder, so
 * rebinding the row reuses it.
 */
package app.playlist;

import android.view.View;

import app.base.BaseViewHolder;
import app.skin.ActionBinder;

// Row of playlist_recomms_element.xml with the adapter of its nested track list.
public final class RecommsHolder extends BaseViewHolder {
    public final AudioListAdapter adapter;

    public RecommsHolder(View view, ActionBinder binder, AudioListAdapter adapter) {
        super(view, binder);
        this.adapter = adapter;
    }
}
