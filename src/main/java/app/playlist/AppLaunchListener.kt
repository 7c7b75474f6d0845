/*
 * Handles a click with one of several actions, picked by the integer action. Each action casts
 * target and argument to the types it expects, then opens a page, saves a setting or launches an
 * intent. Actions 0 and 5 and any value outside 0 to 5 open pages: a recommended playlist card, an
 * editor for a new playlist, or a page built from JSON. Action 1 switches and stores the audio
 * method, 2 closes the slide panel and runs the menu item's stats action, 3 opens a URI and closes
 * its dialog, and 4 opens an audio picker. The listener keeps no state of its own.
 */
package app.playlist

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import app.audio.model.Playlist
import app.base.SlideMenuItem
import app.dialog.ConfirmAction
import app.base.SlidePanel
import app.catalog.RecommendedPlaylist
import app.layout.ItemViewHolder
import app.player.bridge.ApiCallback
import app.settings.AudioMethodPage
import app.settings.RadioItem
import app.skin.ActionBinder
import app.ui2.ActionCard
import app.ui2.AudioListCallback
import app.ui2.ConfigurablePage
import app.ui2.content
import app.ui2.putString
import app.ui2.DialogViewHolder
import app.ui2.PlaylistCardPage
import app.ui2.PlaylistEditPage
import app.ui2.SelectAudioPage
import org.json.JSONObject
import sylario.lkmp.Main

class AppLaunchListener(private val target: Any, private val argument: Any, private val action: Int) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val holder = target as ItemViewHolder
                val adapter = argument as ModeAdapter
                // The clicked view's tag must be an ActionBinder whose state holds the adapter
                // position, and the item at that position must be a RecommendedPlaylist.
                val position = (view.tag as ActionBinder).state
                val item = holder.itemView.context as Main
                val rootView = item.getRootContent()
                val playlist = (adapter.items[position] as RecommendedPlaylist).fullPlaylist
                val callback = ApiCallback(16)
                PlaylistCardPage(rootView, playlist, callback).show()
            }
            1 -> {
                val page = target as AudioMethodPage
                val data = argument as RadioItem
                // Marks the page as changed. The selector's tag string is used both as the method
                // passed to selectAudioMethod and as the default saved under audio_method.
                page.changed = true
                val method = data.selector.tag as String
                page.selectAudioMethod(method)
                page.settings.setDefaultPrefString("audio_method", data.selector.tag as String)
            }
            2 -> {
                val slidePanel = target as SlidePanel
                slidePanel.hide()
                (view.tag as Int).javaClass
                val stats = (argument as SlideMenuItem).stats
                // stats is optional, so a menu item without it only closes the panel.
                if (stats != null) {
                    stats.perform()
                }
            }
            3 -> {
                val dialog = target as DialogViewHolder
                val appUri = argument as String
                val context = dialog.owner
                (context as Main).startActivity(Intent("android.intent.action.VIEW", Uri.parse(appUri)))
                dialog.dismiss()
            }
            4 -> {
                val page = target as PlaylistEditPage
                val audioAdapter = argument as RemoveMoveAdapter
                // Offline pages pick tracks from the CACHE playlist and others from MAIN. The
                // picker receives the edited playlist, page.blankPlaylist, the offline flag and a
                // callback wrapping this page and its adapter.
                val mainPlaylistId = if (page.offline) "CACHE" else "MAIN"
                val rootPlaylist = (page.context as Main).getRootPlaylist().findPlaylist(mainPlaylistId)
                val offline = page.offline
                val clickCallback = AudioListCallback(page, audioAdapter)
                val receiver = page.container
                val selectPlaylist = SelectAudioPage(receiver, rootPlaylist, page.playlist, page.blankPlaylist, true, offline, clickCallback)
                selectPlaylist.show()
            }
            5 -> {
                val page = target as ConfigurablePage
                val adapter = argument as PlaylistItemAdapter
                // The id is "new" followed by the current time in milliseconds. Converting that
                // time to Int for ownerId keeps only its low 32 bits, so the value can be
                // negative.
                val value = "new" + System.currentTimeMillis()
                val playlist = Playlist(value, "")
                playlist.ownerId = System.currentTimeMillis().toInt()
                val onActionWrapper = ConfirmAction(17, adapter)
                val receiver = page.content
                PlaylistEditPage(receiver, playlist, true, onActionWrapper).show()
            }
            else -> {
                val actionCard = target as ActionCard
                val data = argument as JSONObject
                // This local action shadows the constructor property only inside this branch.
                val action = ApiCallback(16)
                val dataView = actionCard.data as ViewGroup
                ConfigurablePage(dataView, data, action).show()
            }
        }
    }
}
