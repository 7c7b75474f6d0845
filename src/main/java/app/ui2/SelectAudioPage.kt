package app.ui2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.audio.model.Playlist
import app.base.AudioPlayerState
import app.playlist.MultiTypeAdapter
import app.skin.ActionBinder
import app.skin.SkinManager
import app.skin.SkinProvider
import sylario.lkmp.Main
import sylario.lkmp.skinner.XLinearLayoutManager

/**
 * Page for picking tracks from root into selector; exclude is passed on when choosing a target
 * playlist. Cancelling through the cancel button calls callback.cancel(true) once the page closes.
 */
class SelectAudioPage(
    private val container: ViewGroup,
    private val root: Playlist,
    private val exclude: Playlist,
    private val selector: Playlist,
    private val showAllTracks: Boolean,
    private val isFromCache: Boolean,
    private val callback: CardCallback
) : AudioPlayerState(container, isRoot = false, loadTracks = true) {

    private val viewState = ActionBinder()
    private lateinit var trackList: RecyclerView
    private var needsCancel = false

    init {
        val skin = (context as SkinProvider).skin
        backgroundColor = SkinManager.resolveColor("main_background", skin.theme!!)
    }

    override fun createContent(inflater: LayoutInflater, container: ViewGroup): View {
        val host = context as SkinProvider
        return host.skin.assetStorage.inflateView("page_select_audio.xml", container, viewState, false)
    }

    override fun onContentReady(view: View) {
        setLoading(true, false)

        val adapter = MultiTypeAdapter(context, selector)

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

        // Re-runs on every selector change: one track shows its title, more show a count, e.g. 3
        // gives "3 треков"; zero hides the label and clears both checkboxes.
        selector.liveData.observe(this) { result ->
            val text = when {
                result.size == 1 -> result[0].title
                result.size > 1 -> "${result.size} треков"
                else -> ""
            }
            viewState.setText("countSelected", text)
            viewState.setVisible("countSelected", result.size > 0)
            viewState.setState(if (result.size > 0) 1 else 0, "selectCheckbox")
            viewState.setState(if (result.size > 0) 1 else 0, "selectAll")
        }

        viewState.bindClick("selectorPlaylist", {
            callback.selectPlaylist(selector, exclude)
        }, null)

        // Adds the selection to root before closing, so the add happens even though needsCancel
        // stays false.
        viewState.bindAction("finishCreate") {
            callback.addAudioToPlaylist(root, isFromCache)
            close()
        }

        viewState.bindClick("cancel", {
            // Set before close() so onPageClosed sees it and cancels the pending operation.
            needsCancel = true
            close()
        }, null)

        // Shared by both load paths so the adapter gets root and the spinner stops in one place.
        val finisher = Runnable {
            adapter.setPlaylist(root)
            setLoading(false, false)
        }

        // An unavailable root is fetched first and shown from the fetch callback; if playerService
        // or onlineSession is null the spinner is never cleared.
        if (!root.available) {
            (context as Main).playerService?.onlineSession?.fetchAudios(root, sync = false) {
                finisher.run()
            }
        } else if (!isLoaded) {
            finisher.run()
        }
    }

    override fun onPageClosed() {
        if (needsCancel) {
            callback.cancel(true)
        }
    }
}
