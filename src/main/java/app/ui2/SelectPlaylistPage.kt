/*
 * A page for choosing a playlist from the root list. bindPage builds a filtered list (only offline
 * playlists, or everything except CACHE and MAIN), always leaving out exclude, and hands it to the
 * adapter only once the page's opening animation ends. The selector's live data drives the finish
 * button label, and tapped playlists go through ArtistSelectCallback kind 10 with the same
 * filtered list. On closing, the callback hears false only when pendingCancel is set; otherwise
 * nothing is reported from here.
 */
package app.ui2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.dialog.ConfirmAction
import app.audio.model.Playlist
import app.ui2.SlidePage as AudioPlayerState
import app.event.ResultHolder
import app.player.bridge.ArtistSelectCallback
import app.playlist.MultiTypeAdapter
import app.skin.ActionBinder
import app.skin.SkinManager
import app.skin.SkinProvider
import sylario.lkmp.Main
import sylario.lkmp.skinner.XLinearLayoutManager

class SelectPlaylistPage(
    @JvmField val container: ViewGroup,
    @JvmField val selector: Playlist,
    @JvmField val exclude: Playlist,
    private val includeOffline: Boolean,
    callback: ConfirmAction
) : AudioPlayerState(container, isRoot = false, loadTracks = true) {

    /**
     * The assignment compiles only because ConfirmAction is a PlaybackController, so only onResult
     * is used afterwards.
     */
    private val callback: PlaybackController = callback
    @JvmField val viewState = ActionBinder()
    private lateinit var trackList: RecyclerView
    @JvmField var pendingCancel = false

    init {
        val skin = (ctx as SkinProvider).skin
        background = SkinManager.resolveColor("main_background", skin.theme!!)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val host = ctx as SkinProvider
        return host.skin.assetStorage.inflate("page_select_playlist.xml", container, viewState, false)
    }

    override fun bindPage(view: View) {
        viewState.setText("pageTitle", "Плейлисты")

        val adapter = MultiTypeAdapter(ctx)

        // Filter playlists: exclude "MAIN", "CACHE", the exclude playlist, or include only "offline" ones
        val filtered = ArrayList<Playlist>()
        // Filtering runs once per bindPage against the root list as it is at that moment.
        for (p in (ctx as Main).rootPlaylist.items) {
            if (includeOffline) {
                // In offline mode codeName is not checked; any playlist whose albumType is
                // "offline" qualifies except exclude.
                if (p.albumType == "offline" && p != exclude) filtered.add(p)
            } else {
                // exclude is compared with !=, i.e. by equals, not by reference.
                if (p.codeName != "CACHE" && p.codeName != "MAIN" && p != exclude) filtered.add(p)
            }
        }

        trackList = viewState.findView("trackPlaylist") as RecyclerView
        trackList.layoutManager = XLinearLayoutManager(RecyclerView.VERTICAL)
        (trackList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // The adapter is still empty here; rows arrive only after the animation ends.
        trackList.adapter = adapter

        // The finish button shows how many tracks are chosen, e.g. "Добавить(3)".
        selector.liveData.observe(this, ObserverWrapper(ResultHolder(5, this, true), 0))

        // Finishing leaves pendingCancel false, so onPageClosed does not cancel; cancel sets it
        // before closing.
        viewState.setOnClick("finishCreate", ActionClickListener2(this, 1))
        viewState.setOnClick("cancel", ActionClickListener2(this, 0))

        // A tapped playlist opens its tracks for picking (ArtistSelectCallback's default kind).
        adapter.selector = ArtistSelectCallback(this, filtered, 10)

        // Adding after the animation keeps the list empty while the page slides in; the full
        // filtered list is added in one batch.
        addAnimationEndListener(Runnable {
            adapter.items.addAll(filtered)
            adapter.notifyDataSetChanged()
        })
    }

    /**
     * A finished selection sends nothing here, so only the cancel path reaches the callback.
     */
    override fun onPageClosed() {
        if (pendingCancel) {
            callback.onResult(false)
        }
    }
}
