package app.ui2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.dialog.ConfirmAction
import app.audio.model.Playlist
import app.base.AudioPlayerState
import app.playlist.MultiTypeAdapter
import app.skin.ActionBinder
import app.skin.SkinManager
import app.skin.SkinProvider
import sylario.lkmp.Main
import sylario.lkmp.skinner.XLinearLayoutManager

/**
 * Page for choosing a playlist while selector holds the picked items; the ConfirmAction is stored
 * as a CardCallback.
 */
class SelectPlaylistPage(
    private val container: ViewGroup,
    private val selector: Playlist,
    private val exclude: Playlist,
    private val includeOffline: Boolean,
    callback: ConfirmAction
) : AudioPlayerState(container, isRoot = false, loadTracks = true) {

    private val callback: CardCallback = callback
    private val viewState = ActionBinder()
    private lateinit var trackList: RecyclerView
    private var pendingCancel = false

    init {
        val skin = (context as SkinProvider).skin
        backgroundColor = SkinManager.resolveColor("main_background", skin.theme!!)
    }

    override fun createContent(inflater: LayoutInflater, container: ViewGroup): View {
        val host = context as SkinProvider
        return host.skin.assetStorage.inflateView("page_select_playlist.xml", container, viewState, false)
    }

    override fun onContentReady(view: View) {
        viewState.setText("pageTitle", "Плейлисты")

        val adapter = MultiTypeAdapter(context)

        // Filter playlists: exclude "MAIN", "CACHE", the exclude playlist, or include only "offline" ones
        val filtered = ArrayList<Playlist>()
        // Offline mode keeps only playlists with albumType "offline"; otherwise MAIN and CACHE are
        // dropped. The exclude playlist is dropped in both modes.
        for (p in (context as Main).rootPlaylist.items) {
            if (includeOffline) {
                if (p.albumType == "offline" && p != exclude) filtered.add(p)
            } else {
                if (p.codeName != "CACHE" && p.codeName != "MAIN" && p != exclude) filtered.add(p)
            }
        }

        trackList = viewState.findView("trackPlaylist") as RecyclerView
        trackList.layoutManager = XLinearLayoutManager(RecyclerView.VERTICAL)
        (trackList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        trackList.adapter = adapter

        selector.liveData.observe(this) { result ->
            val text = when {
                result.size == 1 -> result[0].title
                result.size > 1 -> "${result.size} треков"
                else -> ""
            }
            viewState.setText("countSelected", text)
        }

        // Closing here leaves pendingCancel false, so onPageClosed does not cancel.
        viewState.bindAction("finishCreate") {
            close()
        }

        viewState.bindClick("cancel", {
            // Must be set before close() so onPageClosed can read it.
            pendingCancel = true
            close()
        }, null)

        // Recomputes each filtered playlist's visibility from selector membership and always
        // reports true.
        adapter.selector = { items ->
            // iterate filtered list and show/hide based on parent membership in selector
            for (item in filtered) {
                val containing = selector.isContains(item)
                item.setVisible(selector, containing)
            }
            true
        }

        // Items are only filled after the open animation ends, so the list stays empty until then.
        eventBus.register("animationEnd") { adapter.setItems(filtered) }
    }

    override fun onPageClosed() {
        if (pendingCancel) {
            callback.cancel(true)
        }
    }
}
