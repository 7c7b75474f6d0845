/*
 * Passes the long-pressed card's playlist, read from the view's tag, to the adapter's long-click
 * handler as its index in the store. A playlist not found in the store gives -1. The press is
 * always consumed.
 */
package app.playlist

import android.view.View
import app.audio.model.Playlist

class PlaylistLongClickListener(private val adapter: PlaylistAdapter) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        return if (adapter.longClickListener != null) {
            adapter.longClickListener!!.handle(adapter.mainList.playlists.indexOf(view.tag as Playlist))
            true
        } else {
            true
        }
    }
}
