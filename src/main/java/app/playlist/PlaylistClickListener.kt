/*
 * Forwards a click to one of the owning PlaylistItemAdapter's edit handlers, passing the view's
 * Int tag, which is the item position set in onBindViewHolder. Kind 0, used for the options
 * button, goes to longClickListener, and any other kind goes to clickListener. With no handler
 * set, the click is dropped.
 */
package app.playlist

import android.view.View

class PlaylistClickListener(private val owner: PlaylistItemAdapter, private val kind: Int) :
    View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val editHandler = owner.longClickListener
                if (editHandler != null) {
                    editHandler.handle(v.tag as Int)
                    return
                }
                return
            }
            else -> {
                val editHandler = owner.clickListener
                if (editHandler != null) {
                    editHandler.handle(v.tag as Int)
                    return
                }
                return
            }
        }
    }
}
