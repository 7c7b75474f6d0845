/*
 * A PlaylistAdapter2 that inflates each item from the skin's playlist_audio_element.xml and
 * records its binder in boundHolders, leaving all other behaviour to the base adapter.
 */
package app.playlist

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseViewHolder
import app.skin.ActionBinder
import app.skin.SkinProvider

class PlaylistAudioAdapter(context: Context, list: RecyclerView, button: View?) :
    PlaylistAdapter2(context, list, button) {

    override fun onCreateViewHolder(parent: ViewGroup): AudioHolder {
        val binder = ActionBinder()
        // Cards are 80% of the parent's measured width, so a 1000 px parent gives 800 px, and an
        // unmeasured parent gives 0.
        val width = (parent.measuredWidth.toDouble() * 0.8).toInt()
        val itemView = (parent.context as SkinProvider).getSkin().assetStorage.inflate("playlist_audio_element.xml", parent, binder, false)
        val params = itemView!!.layoutParams
        params.width = width
        itemView.layoutParams = params
        boundHolders.add(binder)
        return AudioHolder(itemView, binder)
    }
}
