/*
 * Looks up the title and cover views once, when the row is created, so binding does not search the
 * view tree again. A null binder goes to the base holder. Either field is null if the layout lacks
 * that id.
 */
package app.playlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseViewHolder;
import sylario.lkmp.R;

// Row of R.layout.small_album_list_item: a cover and a title, no skin binder.
public final class AlbumHolder extends BaseViewHolder {
    public final TextView title;
    public final ImageView image;

    public AlbumHolder(View view) {
        super(view, null);
        title = view.findViewById(R.id.title);
        image = view.findViewById(R.id.image);
    }
}
