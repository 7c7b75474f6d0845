/*
 * Shows one owner's playlists and tracks for the given CachedTrack. bindViews sets up two
 * RecyclerViews, a PlaylistAdapter shelf and a PlaylistAdapter2 track list, and wraps both in an
 * AudioMenuController. It then points the store's "MAIN" playlist at the owner and asks
 * PlaylistHelper to load it, while a LyricsTask runs on its own thread. searchFragment.pending
 * links the search field to back handling. Both onBackPressed and setFilter use properties that
 * bindViews assigns, so they need bindViews to have run.
 */
package app.ui2

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.artist.PlaylistHelper
import app.audio.model.CachedTrack
import app.audio.model.ListElementType as Relation
import app.ui2.SlidePage as AudioPlayerState
import androidx.recyclerview.widget.ItemTouchHelper as ItemDragHelper
import store.PlaylistStore
import app.layout.PrefsStore
import app.event.LyricsHost
import app.image.ThumbnailLoader
import app.util.JsonUtils
import app.welritia.actions.EditorActionDispatcher
import app.welritia.actions.FocusDispatcher
import app.welritia.actions.IndexedRunnable
import app.welritia.actions.SearchWatcher
import app.lyrics.LyricsTask
import app.playlist.CollectionType
import app.playlist.ItemClickHandler
import app.playlist.PlaylistAdapter
import app.playlist.PlaylistAdapter2
import app.skin.ActionBinder
import app.skin.SkinManager
import app.skin.SkinProvider
import sylario.lkmp.Main
import sylario.lkmp.skinner.BlurLayout
import sylario.lkmp.skinner.TLayout

class PlaylistListPage(ctx: Context, @JvmField val container: ViewGroup,
                       private val item: CachedTrack) : AudioPlayerState(container, false, false) {
    /**
     * Created near the end of bindViews; onBackPressed and hideSearch read it, so calling either
     * one earlier throws UninitializedPropertyAccessException.
     */
    lateinit var searchFragment: SearchFragment
    val skin: SkinManager
    lateinit var adapterPlaylist: PlaylistAdapter
    /**
     * Stays null until bindViews builds the controller.
     */
    @JvmField
    var playlistManager: AudioMenuController? = null
    @JvmField val viewMap: ActionBinder
    @JvmField
    val store: PlaylistStore
    // The page's reload, for ThumbnailLoader once the owner's music has loaded; no page sets one yet.
    @JvmField
    var loader: PageLoader? = null

    init {
        viewMap = ActionBinder()
        store = PlaylistStore(ctx)
        val skinProvider = ctx as SkinProvider
        skin = skinProvider.skin
        background = SkinManager.resolveColor("main_background", skinProvider.skin.theme!!)
    }

    /**
     * While a search is pending, a back press only hides the search and returns false; otherwise
     * it returns true.
     */
    override fun onBackPressed(): Boolean {
        if (searchFragment.pending) {
            hideSearch()
            return false
        }

        return true
    }

    override fun bindViews(view: View) {
        open(true, false)
        val setEvent = IndexedRunnable(1)

        eventBus.register("animationEnd", setEvent)

        val blurLayout = viewMap.lookupView("blurLayout") as BlurLayout
        val moveEvent = viewMap.findView("tlayout") as TLayout
        val title = viewMap.lookupView("customArtistTitle") as TextView
        val play1 = viewMap.lookupView("playlists") as RecyclerView
        val play2 = viewMap.lookupView("trackPlaylist") as RecyclerView

        // Moves reported by the tlayout view go to a BlurAlphaListener over blurLayout.
        moveEvent.setMoveEvent(BlurAlphaListener(blurLayout, 0))
        title.text = item.title

        val context = ctx
        val currentSkin = (context as SkinProvider).skin
        adapterPlaylist = PlaylistAdapter(store, context, currentSkin)

        val emptyView = viewMap.lookupView("emptyView")
        val trackPlaylist = PlaylistAdapter2(context, play2, emptyView)

        play2.recycledViewPool.b(30)
        play2.layoutManager = skin.getLayoutManager("player.io.trackplaylist")
        play2.adapter = trackPlaylist

        // The track list runs with no item animator, and is left that way if none was set.
        if (play2.itemAnimator != null)
            play2.itemAnimator = null

        play1.layoutManager = skin.getLayoutManager("player.io.playlists")
        play1.recycledViewPool.b(10)
        play1.adapter = adapterPlaylist

        val reloadListCallback = PrefsStore(this, trackPlaylist, 29)
        // Row gestures on the track list go to a handler that also holds a PrefsStore bound to
        // this page and the track adapter.
        val clickHandler = ItemClickHandler(trackPlaylist, reloadListCallback, 0)
        val playlistTouchHelper = ItemDragHelper(clickHandler)
        playlistTouchHelper.attachTo(play2)

        val activity = context as Main
        val indicator = loadingIndicator()
        // The !! throws a NullPointerException if the activity has no option window at this point.
        val optionsWindow = activity.optionWindow!!

        // The controller gets the playlist shelf, the track list and viewMap, so its loads and
        // actions act on these views.
        val manager = AudioMenuController(
            activity, indicator, optionsWindow, store,
            adapterPlaylist, trackPlaylist, viewMap, false
        )
        playlistManager = manager
        // Once the owner's music has loaded, its list (the store's first playlist) is shown and the
        // shelf refiltered, so it lists the owner's playlists.
        loader = PageLoader({ manager.load(it) }, { setFilter(adapterPlaylist.filter) })

        manager.setPlayer(activity.player)
        // The player and cache manager are handed to the controller before any load is started
        // below.
        playlistManager?.setCacheManager(activity.cacheManager)

        viewMap.bindAction("showPlaylistManager", SettingsClickListener(this, 0), null)

        val requests = ThumbnailLoader(blurLayout)
        val mainHandler = Handler(Looper.getMainLooper())
        // The task receives the item's URL, a ThumbnailLoader over blurLayout, and a Handler on
        // the main looper, so it can post work back to the UI thread.
        val lyricsTask = LyricsTask(LyricsHost(skin, context, item.url, requests), mainHandler, 0)

        // Run the loader on a background thread
        Thread(lyricsTask).start()

        // Point the shared MAIN playlist at this owner
        val playlist = store.getOrCreate("MAIN")

        playlist.name = item.title
        playlist.ownerId = item.ownerId.toInt()
        playlist.photoUrl = item.photo
        playlist.original.also { it.ref.name = item.title }

        // A FRIEND relation marks the reference as "profile"; any other relation marks it as
        // "page".
        if (item.relation === Relation.FRIEND) {
            playlist.original.also { it.ref.type = "profile" }
        } else {
            playlist.original.also { it.ref.type = "page" }
        }

        playlist.original.also {
            it.ref.id = item.ownerId.toInt()
            it.ref.photo = item.photo
        }

        // A second getOrCreate("MAIN") call, whose codeName becomes "MAIN_" plus the owner id; for
        // example, owner 42 gives "MAIN_42".
        val p2 = store.getOrCreate("MAIN")

        p2.codeName = "MAIN_" + item.ownerId

        val authModule = activity.authModule
        val thumbnailLoader = ThumbnailLoader(this)

        // The load uses the owner id, the activity's auth module, and a ThumbnailLoader built on
        // this page.
        PlaylistHelper.loadMainPlaylist(store, true, item.ownerId.toInt(), authModule, thumbnailLoader)

        // Search is created only after the load starts; before this line, onBackPressed and
        // hideSearch cannot run.
        searchFragment = SearchFragment(viewMap)

        val searchText = viewMap.lookupView("searchText") as EditText

        // Focus changes, editor actions and text changes on the search field all go to dispatchers
        // built with index 1 and this page.
        searchText.onFocusChangeListener = FocusDispatcher(1, this)

        viewMap.bindAction("closeSearch", SettingsClickListener(this, 3), null)

        searchText.setOnEditorActionListener(EditorActionDispatcher(1, this))
        searchText.addTextChangedListener(SearchWatcher(1, this))

        // SettingsClickListener tells its buttons apart by index: 0 is the manager, 1 the playlist
        // filter, 2 the album filter, 3 close search.
        viewMap.bindAction("listFilterPlaylist", SettingsClickListener(this, 1), null)
        viewMap.bindAction("listFilterAlbum", SettingsClickListener(this, 2), null)

        // The shelf starts filtered to playlists, which also sets the two filter buttons' states.
        setFilter(CollectionType.PLAYLIST)
    }

    override fun inflateLayout(inflater: LayoutInflater, root: ViewGroup): View {
        return (ctx as SkinProvider).skin.assetStorage
            .inflateFile("card_friend.xml", root, viewMap, false)
    }

    /**
     * Resets the search: clears its text, hides the field, clears pending, returns the tab layout
     * to translationY 0, hides the keyboard and drops focus from the field.
     */
    fun hideSearch() {
        with (viewMap) {
            setText("playlist.label.searchText", "")
            setToggle("isShowSearchField", false)
        }

        val fragment = searchFragment

        fragment.pending = false
        fragment.tabLayout.translationY = 0.0f

        val view: View = fragment.fragment

        JsonUtils.hideKeyboard(view)
        viewMap.lookupView("searchText").clearFocus()
    }

    /**
     * Stores the filter on the shelf, then rebuilds and refreshes it. Button states follow the
     * enum ordinal: 1 turns on the playlist button only, 2 the album button only, and 3 turns both
     * off. Any other ordinal leaves both states as they were.
     */
    fun setFilter(collectionType: CollectionType) {
        adapterPlaylist.filter = collectionType
        adapterPlaylist.rebuild()
        adapterPlaylist.refresh()

        // Highlight the filter button matching the selected type
        when (collectionType.ordinal) {
            1 -> {
                viewMap.setState(1, "listFilterPlaylist")
                viewMap.setState(0, "listFilterAlbum")
            }
            2 -> {
                viewMap.setState(0, "listFilterPlaylist")
                viewMap.setState(1, "listFilterAlbum")
            }
            3 -> {
                viewMap.setState(0, "listFilterPlaylist")
                viewMap.setState(0, "listFilterAlbum")
            }
        }

    }


}
