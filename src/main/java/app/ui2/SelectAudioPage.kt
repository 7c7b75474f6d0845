package app.ui2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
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

/**
 * Page for picking tracks from root into selector; exclude is passed on when choosing a target
 * playlist. On closing, callback is told whether the selection was finished
 * (true) or cancelled (false).
 */
class SelectAudioPage(
    @JvmField val container: ViewGroup,
    @JvmField val root: Playlist,
    @JvmField val exclude: Playlist,
    @JvmField val selector: Playlist,
    private val showAllTracks: Boolean,
    @JvmField val isFromCache: Boolean,
    private val callback: PlaybackController
) : AudioPlayerState(container, isRoot = false, loadTracks = true) {

    @JvmField val viewState = ActionBinder()
    private lateinit var trackList: RecyclerView
    @JvmField var needsCancel = false

    init {
        val skin = (ctx as SkinProvider).skin
        background = SkinManager.resolveColor("main_background", skin.theme!!)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val host = ctx as SkinProvider
        return host.skin.assetStorage.inflate("page_select_audio.xml", container, viewState, false)
    }

    override fun bindPage(view: View) {
        setLoading(true, false)

        val adapter = MultiTypeAdapter(ctx, selector)

        // In single-playlist mode the playlist picker is hidden and the title comes from root;
        // otherwise a fixed library title is shown.
        if (!showAllTracks) {
            viewState.setVisible("selectorPlaylist", false)
            viewState.setText("pageTitle", root.title)
        } else {
            viewState.setText("pageTitle", "Музыка")
        }

        trackList = viewState.findView("trackPlaylist") as RecyclerView
        trackList.layoutManager = XLinearLayoutManager(RecyclerView.VERTICAL)
        (trackList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        trackList.adapter = adapter

        // The finish button shows how many tracks are chosen, e.g. "Добавить(3)".
        selector.liveData.observe(this, ObserverWrapper(ResultHolder(4, this, true), 0))

        // 0 picks another playlist to choose from, 1 cancels, 2 finishes; closing without a
        // cancel reports the selection as done.
        viewState.setOnClick("selectorPlaylist", ButtonClickListener(this, 0))
        viewState.setOnClick("cancel", ButtonClickListener(this, 1))
        viewState.setOnClick("finishCreate", ButtonClickListener(this, 2))

        // Shows root in the list and stops the spinner, once root has its tracks.
        val finisher = AudioLoadTask(this, adapter, 0)
        if (!root.available) {
            (context as Main).playlistLoader.loadPlaylistAsync(root, false, ArtistSelectCallback(this, finisher, 15))
        } else {
            finisher.run()
        }
    }

    override fun onPageClosed() {
        callback.onResult(!needsCancel)
    }
}
