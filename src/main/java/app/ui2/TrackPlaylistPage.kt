/*
 * Shows one playlist on its own page: its title and its tracks in a vertical list. The init block
 * creates the binder and a store before createView inflates the layout with that binder.
 * bindContent then places the page's playlist as the store's only entry, builds the two adapters
 * and an AudioMenuController, and connects the cancel and play-all buttons. A timer named "init"
 * is started in init and stopped when binding ends, so it covers construction through binding.
 */
package app.ui2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.event.CookieJarAdapter
import app.audio.model.Playlist
import app.ui2.SlidePage as AudioPlayerState
import app.playlist.PlaylistAdapter
import app.playlist.PlaylistAdapter2
import app.skin.ActionBinder
import app.skin.SkinManager
import app.skin.SkinProvider
import store.PlaylistStore
import sylario.lkmp.Main
import sylario.lkmp.skinner.XLinearLayoutManager

/**
 * Single-playlist detail page.
 * Shows the playlist title and track list.
 */
class TrackPlaylistPage(container: ViewGroup, val field: Playlist) : AudioPlayerState(container, false, true) {

    /**
     * Created in init because createView inflates through it, and bindContent looks views up in
     * it.
     */
    val binder: ActionBinder
    /**
     * Holds exactly one entry after binding: the playlist passed to the constructor.
     */
    val trackList: PlaylistStore
    lateinit var recycler: RecyclerView
    lateinit var audioAdapter: PlaylistAdapter2
    lateinit var mPlaylistGUIManager: PlaybackHelper
    /** The same controller, under the name the page's click listener reads it by. */
    @JvmField var playlistManager: PlaybackHelper? = null

    /**
     * Started in init and ended at the end of bindContent under the same "init" key.
     */
    @JvmField
    val perfTimer = CookieJarAdapter(26)

    init {
        backgroundColor = SkinManager.resolveColor("main_background",
            (context as SkinProvider).skin.theme!!)
        perfTimer.begin("init")
        binder = ActionBinder()
        trackList = PlaylistStore(context)
    }

    // --- Content binding ---

    override fun bindContent(view: View) {
        val item = field
        binder.setText("pageTitle", item.title)

        // Clearing before adding keeps the store at a single entry, even if binding runs more than
        // once.
        val store = trackList
        (store.items as ArrayList<Playlist>).clear()
        (store.items as ArrayList<Playlist>).add(item)

        showLoading(true, true)

        recycler = binder.findView("audioList") as RecyclerView
        val skin = (context as SkinProvider).skin
        val listAdapter = PlaylistAdapter(store, context, skin)
        audioAdapter = PlaylistAdapter2(context, recycler, null)
        recycler.layoutManager = XLinearLayoutManager(1)
        (recycler.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler.adapter = audioAdapter

        val activity = context as Main
        // The controller shares this page's binder and loader, and the store that holds only this
        // playlist.
        mPlaylistGUIManager = AudioMenuController(activity, uiLoader, activity.optionWindow!!,
            store, listAdapter, audioAdapter, binder, true)
        mPlaylistGUIManager.setCacheManager(activity.cacheManager)
        mPlaylistGUIManager.setPlayer(activity.player)
        // Both fields point to one controller.
        playlistManager = mPlaylistGUIManager

        // Action 0 is cancel and action 1 is play all, both handled by the same listener class.
        binder.setClickListener("cancel", PlaylistClickListener2(this, 0), null)
        binder.setClickListener("playAll", PlaylistClickListener2(this, 1), null)

        perfTimer.end("init")
        println("postEmitter:::DONE")
    }

    override fun createView(inflater: LayoutInflater, root: ViewGroup): View {
        val skin = (context as SkinProvider).skin
        return skin.assetStorage.inflateLayout("page_playlist_title.xml", root, binder, false)
    }
}
