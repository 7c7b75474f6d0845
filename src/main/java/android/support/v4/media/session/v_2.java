/*
 * Puts a loaded list into its adapter and reveals it. kind picks where the RecyclerView and the
 * ItemAdapter come from. After that the same steps always run: replace the items, redraw every
 * row, fade the list to full opacity, and clear the page's loading state.
 */
package android.support.v4.media.session;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.artist.ListListener;
import app.base.AudioPlayerState;
import app.playlist.ItemAdapter;
import java.util.ArrayList;

/**
 * Hands the list VkLoadRunnable loaded to its page: kind 10 the friends list of WebPageHolder
 * (first: the list, second: the preview shown while it is empty), kind 11 the groups list of
 * RecyclerPageHolder (first: its adapter, second: the list). The list, hidden while loading, fades in.
 */
public final class v_2 implements ListListener {
    public final AudioPlayerState page;
    public final Object first;
    public final Object second;
    public final int kind;

    public v_2(AudioPlayerState page, Object first, Object second, int kind) {
        this.page = page;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void deliver(Object items, boolean fromCache) {
        RecyclerView list = (RecyclerView) (kind == 10 ? first : second);
        // For kind 10 the adapter is read off the list, so that list must already have an
        // ItemAdapter set.
        ItemAdapter adapter = kind == 10 ? (ItemAdapter) list.getAdapter() : (ItemAdapter) first;
        adapter.setItems((ArrayList<Object>) items);
        adapter.notifyDataSetChanged();
        // The empty check runs on the items just set, so an empty load shows the preview.
        if (kind == 10) ((View) second).setVisibility(adapter.getItems().isEmpty() ? View.VISIBLE : View.GONE);
        list.animate().alpha(1.0f);
        page.setLoading(false, false);
    }
}
