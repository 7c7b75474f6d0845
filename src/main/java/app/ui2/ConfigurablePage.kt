/*
 * Builds one skinned page in one of three modes, fixed by which constructor ran: a playlist
 * picker, a section viewer filled block by block, or an account upgrade info list. The untyped
 * fields target, source and contentView hold different objects per mode, and each branch casts
 * them back. createView inflates the mode's layout with the shared binder before bindContent wires
 * views found through that binder. In mode 1 a background load is started from the constructor,
 * and renderSection then handles one catalog entry per call before posting further work to the
 * main looper. pauseAll releases the playback helpers those blocks created.
 */
package app.ui2

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.api.VkAuthClient
import app.artist.VkLoadRunnable
import app.audio.model.CallbackTask
import app.audio.model.Playlist
import app.ui2.SlidePage as AudioPlayerState
import app.welritia.actions.ClickDispatcher
import app.welritia.actions.IndexedRunnable
import app.loader.LoadTask
import app.nav.LoadingIndicator
import app.playlist.AppLaunchListener
import app.playlist.ModeAdapter
import app.playlist.PlaylistAdapter
import app.playlist.PlaylistAdapter2
import app.playlist.PlaylistAudioAdapter as PlaylistGridAdapter
import app.playlist.PlaylistItemAdapter as TrackListAdapter
import app.skin.ActionBinder
import app.skin.SkinManager
import app.skin.SkinProvider
import galnodex.GalnoDex
import app.catalog.CatalogSource as AudioCatalog
import app.catalog.Section
import app.catalog.Block as SectionItem
import store.PlaylistStore
import app.util.JsonUtils
import app.player.bridge.ApiCallback
import app.player.bridge.ArtistSelectCallback
import org.json.JSONObject
import sylario.lkmp.Main
import sylario.lkmp.skinner.XLinearLayoutManager
import sylario.lkmp.skinner.c.designGroup

/**
 * Page content builder — dispatches by mode:
 *   0: Playlist management (create playlist, track list)
 *   1: Section viewer (paginated recommendation blocks)
 *   2: Account upgrade info (pay button)
 */
class ConfigurablePage : AudioPlayerState {

    /**
     * Set once by the constructor that ran (0, 1 or 2), and read by bindContent, createView and
     * pauseAll to pick their branch.
     */
    val mode: Int
    /**
     * Mode 0 and 2 store the container here; mode 1 leaves it unset until bindContent points it at
     * the "content" view, so inflateBlock and renderSection must not run before binding in that
     * mode.
     */
    lateinit var pageContent: ViewGroup
    /**
     * Holds a PlaylistStore in mode 0, an GalnoDex in mode 1 after binding, and the Main
     * activity in mode 2; each branch casts it back to that type.
     */
    lateinit var target: Any
    /**
     * Alias for target, with no logic of its own.
     */
    var targetView: Any
        get() = target
        set(value) { target = value }
    /**
     * Mode 0 keeps the PlaybackHelper here and mode 2 the user JSON; renderSection reads it as an
     * AudioCatalog, so in mode 1 it must hold one before any section is rendered.
     */
    lateinit var source: Any
    /**
     * Alias for source, with no logic of its own.
     */
    var sourceRef: Any
        get() = source
        set(value) { source = value }
    /**
     * Mode 0 puts the track RecyclerView here during binding, mode 1 a list of PlaybackHelper
     * objects for pauseAll to release, and mode 2 the "items" container the info rows are added
     * to.
     */
    lateinit var contentView: Any
    val binder: ActionBinder

    /**
     * Mode 0: the store supplies the playlists shown and the helper is kept as source.
     */
    constructor(container: ViewGroup, guiManager: PlaybackHelper, selector: PlaylistStore, album: PlaybackController) : super(container, false, true) {
        mode = 0
        pageContent = container
        sourceRef = guiManager
        targetView = selector
        backgroundColor = SkinManager.resolveColor("main_background",
            (context as SkinProvider).skin.theme!!)
        binder = ActionBinder()
    }

    /**
     * Mode 1: starts the section load on a new thread at construction time; results come back on
     * the main looper through PageLoadCallback.
     */
    constructor(container: ViewGroup) : super(container, false, false) {
        mode = 1
        backgroundColor = SkinManager.resolveColor("main_background",
            (context as SkinProvider).skin.theme!!)
        binder = ActionBinder()
        val auth = (context as Main).authModule
        val callback = PageLoadCallback(this)
        val mainHandler = Handler(Looper.getMainLooper())
        Thread(VkLoadRunnable(auth, mainHandler, callback, 2)).start()
        Handler(Looper.getMainLooper())
        contentView = ArrayList<PlaybackHelper>()
    }

    /**
     * Mode 2: userInfo must contain an "items" array of strings, and may contain "pay_button" and
     * "enabled".
     */
    constructor(container: ViewGroup, userInfo: JSONObject, catalog: ApiCallback) : super(container, false, true) {
        mode = 2
        pageContent = container
        sourceRef = userInfo
        binder = ActionBinder()
        backgroundColor = SkinManager.resolveColor("main_background",
            (context as SkinProvider).skin.theme!!)
        targetView = context as Main
    }

    private fun releaseResources() {}

    private fun resetState() {}

    // --- Content binding: dispatches by mode ---

    override fun bindContent(view: View) {
        when (mode) {
            0 -> {
                // Playlists whose albumType is "offline" are dropped, so [A offline, B, C] shows
                // only B and C.
                val raw = (targetView as PlaylistStore).items
                val filtered = ArrayList<Playlist>()
                for (item in raw) {
                    if (item.albumType != "offline") {
                        filtered.add(item)
                    }
                }

                val adapter = TrackListAdapter(context)
                val recyclerView = binder.findViewById("trackPlaylist") as RecyclerView
                contentView = recyclerView
                recyclerView.layoutManager = XLinearLayoutManager(1)
                (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                recyclerView.adapter = adapter
                binder.setClickListener("createPlaylist", AppLaunchListener(this, adapter, 5), null)
                binder.setClickListener("cancel", ClickDispatcher(21, this), null)
                // Both handlers get the same filtered list the adapter shows, so a position maps
                // to the same playlist; 0 marks a tap and 1 a long press.
                adapter.setOnClick(AudioSelectionListener(this, filtered, 0))
                adapter.setOnLongClick(AudioSelectionListener(this, filtered, 1))
                adapter.setItems(filtered)
                adapter.refresh()
                events.subscribe("animationEnd", IndexedRunnable(1))
            }
            1 -> {
                showLoading(true, true)
                // Redirects getContent to this inner view, so every block renderSection inflates
                // lands inside the nested scroll area.
                pageContent = binder.findView("content") as ViewGroup
                val nestedScroll = binder.findView("nestedScroll") as NestedScrollView
                targetView = GalnoDex(nestedScroll)
            }
            else -> {
                contentView = binder.findView("items") as ViewGroup
                events.subscribe("animationEnd", IndexedRunnable(1))
                val main = targetView as Main
                // The level and VK id come from the activity's auth client, which must be a
                // VkAuthClient.
                binder.setText("infoCurrentLevel", (main.authModule.apiClient as VkAuthClient).stats.level.toString())
                binder.setText("infoCurrentVKID", (main.authModule.apiClient as VkAuthClient).deviceInfo.vkId.toString())

                val json = sourceRef as JSONObject
                val items = json.getJSONArray("items")
                binder.setText("payText", JsonUtils.getString(json, "pay_button", ""))
                binder.setClickListener("pay", ClickDispatcher(22, this), null)

                // Keeps the most recently added row, so the divider can be removed from the final
                // row alone.
                var last: designGroup? = null
                for (i in 0 until items.length()) {
                    val itemName = items.getString(i)
                    val itemBinder = ActionBinder()
                    val skin = (context as SkinProvider).skin
                    // Each row gets its own binder, so the "name" lookup finds that row's text
                    // view and not one in the page.
                    last = skin.assetStorage.inflateLayout("upgrade_account_item_info.xml", contentView as ViewGroup, itemBinder, false) as designGroup
                    itemBinder.setText("name", itemName)
                    (contentView as? ViewGroup)?.addView(last)
                }
                last?.divider = null
                last?.invalidate()
                // The pay button is enabled only when "enabled" is true; a missing key counts as
                // false.
                if (JsonUtils.getBoolean(json, "enabled", false)) {
                    binder.setEnabled("pay", true)
                } else {
                    binder.setEnabled("pay", false)
                }
            }
        }
    }

    /**
     * Every mode other than 0 and 1 falls into the upgrade layout; inflation goes through the
     * shared binder, which bindContent reads from later.
     */
    override fun createView(inflater: LayoutInflater, root: ViewGroup): View {
        return when (mode) {
            0 -> {
                (context as SkinProvider).skin.assetStorage.inflateLayout("page_manager_playlist.xml", root, binder, false)
            }
            1 -> {
                (context as SkinProvider).skin.assetStorage.inflateLayout("page_section_viewer.xml", root, binder, false)
            }
            else -> {
                (context as SkinProvider).skin.assetStorage.inflateLayout("upgrade_account_item.xml", root, binder, false)
            }
        }
    }

    /**
     * Only mode 1 keeps players; modes 0 and 2 have nothing to release.
     */
    override fun pauseAll() {
        when (mode) {
            0 -> {}
            1 -> {
                val players = contentView as ArrayList<PlaybackHelper>
                for (p in players) {
                    p.release()
                }
            }
        }
    }

    /**
     * The name is wrapped as "page_block_<layout>.xml", so "large_slider" loads
     * page_block_large_slider.xml; the caller adds the returned view to the page.
     */
    fun inflateBlock(layout: String): LayoutKey {
        val blockBinder = ActionBinder()
        val view = (context as SkinProvider).skin.assetStorage.inflateLayout(
            "page_block_$layout.xml", getContent(), blockBinder, false)
        return LayoutKey(view, blockBinder)
    }

    fun getContent(): ViewGroup {
        return pageContent
    }

    /**
     * The fetch runs on its own thread, and ArtistSelectCallback receives the result through a
     * main-looper handler together with this section id.
     */
    fun loadSection(sectionId: String, nextFrom: String) {
        showLoading(true, false)
        val auth = (context as Main).authModule
        val handler = ArtistSelectCallback(this, sectionId, 14)
        Thread(LoadTask(auth, Handler(Looper.getMainLooper()), sectionId, nextFrom, handler, 0)).start()
    }

    // Section rendering

    fun renderSection(index: Int, items: ArrayList<*>, section: Section) {
        // Renders only the entry at index; the rest of the list is handled by the follow-up posted
        // at the end.
        val entry = items[index] as SectionItem
        val itemType = entry.layout.name
        val players = contentView as ArrayList<PlaybackHelper>
        val block = entry.dataType

        when (itemType) {
            "header", "header_extended" -> {
                // Both header kinds use the extended header layout.
                val (headerView, headerBinder) = inflateBlock("header_extended")
                headerBinder.setText("title", entry.title)
                getContent().addView(headerView)
            }
            "triple_stacked_slider" -> {
                // The slider appears only for "music_audios" blocks that carry an audios id; other
                // cases add nothing but still continue the chain below.
                if (block == "music_audios") {
                    val sectionId = entry.audios
                    if (sectionId != null) {
                        val (vView, layoutBinder) = inflateBlock("triple_stacked_slider")
                        val sliderTracks = PlaylistStore(context)
                        // The new store is emptied and given one synthetic playlist, titled by the
                        // entry label and holding the catalog tracks for this id.
                        val entries = sliderTracks.items as ArrayList<Playlist>
                        entries.clear()
                        val trackRef = entry.label
                        val track = Playlist(trackRef, "")
                        track.audios.addAll((sourceRef as AudioCatalog).tracksFor(sectionId))
                        entries.add(track)
                        val skin = (context as SkinProvider).skin
                        val listAdapter = PlaylistAdapter(sliderTracks, context, skin)
                        val rv = layoutBinder.findView("playlist") as RecyclerView
                        val helper = PlaylistGridAdapter(context, rv, null)
                        // Uses the local helper: three spans with orientation 0, which for
                        // RecyclerView is horizontal, giving three rows that scroll sideways.
                        rv.layoutManager = GridLayoutManager(0)
                        rv.setItemAnimator(null as androidx.recyclerview.widget.RecyclerView.ItemAnimator?)
                        rv.adapter = helper
                        val activity = context as Main
                        val player = PlaybackHelper(activity, LoadingIndicator(vView as ViewGroup), activity.optionWindow!!, sliderTracks, listAdapter, helper, layoutBinder, false)
                        // Registered here so pauseAll can release it when the page pauses.
                        players.add(player)
                        player.setPlayer(activity.player)
                        player.setCacheManager(activity.cacheManager)
                        getContent().addView(vView)
                        // Called only after the view is added to the page, with index 0 pointing
                        // at the single playlist built above.
                        player.playTrack(0)
                    }
                }
            }
            "large_slider", "recomms_slider" -> {
                val sliderId = entry.playlists
                // Playlist sliders need a "music_playlists" block with a playlists id;
                // "music_recommended_playlists" blocks use the adapter branch below instead.
                if (block == "music_playlists" && sliderId != null) {
                    val (lpView, lpBinder) = inflateBlock("large_slider")
                    val playlistList = PlaylistStore(context)
                    val plays = playlistList.items as ArrayList<Playlist>
                    plays.clear()
                    plays.addAll((sourceRef as AudioCatalog).playlistsFor(sliderId))
                    val skin = (context as SkinProvider).skin
                    val listAdapter = PlaylistAdapter(playlistList, context, skin)
                    val rv = lpBinder.findView("playlists") as RecyclerView
                    rv.layoutManager = XLinearLayoutManager(0)
                    rv.itemAnimator = null
                    rv.adapter = listAdapter
                    val helper = PlaylistAdapter2(context, null, null)
                    val activity = context as Main
                    val player = PlaybackHelper(activity, createLoadingIndicator(), activity.optionWindow!!, playlistList, listAdapter, helper, lpBinder, false)
                    players.add(player)
                    player.setPlayer(activity.player)
                    player.setCacheManager(activity.cacheManager)
                    // Flags this slider's helper as offline; the triple slider's helper keeps the
                    // default.
                    player.isOffline = true
                    getContent().addView(lpView)
                } else if (block == "music_recommended_playlists") {
                    val (saView, saBinder) = inflateBlock("large_slider_music_recommended_playlists")
                    val listConfig = saBinder.findView("playlists") as RecyclerView
                    val sliderAdapter = ModeAdapter(1, context)
                    listConfig.layoutManager = XLinearLayoutManager(0)
                    listConfig.itemAnimator = null
                    listConfig.adapter = sliderAdapter
                    getContent().addView(saView)
                    // Items are set after the view is added, and refresh must follow so the
                    // adapter shows them.
                    sliderAdapter.setItems((sourceRef as AudioCatalog).recommended())
                    sliderAdapter.refresh()
                }
            }
        }

        // With 3 entries, index 2 gives 3 >= 3, so the catalog task is posted; any lower index
        // posts a CallbackTask carrying the same list and section.
        if (index + 1 >= items.size) {
            handler.post(CatalogLoadTask(this, 1))
        } else {
            Handler(Looper.getMainLooper()).post(CallbackTask(this, index, items, section, 3))
        }
    }
}

/** The triple stacked slider's grid: three rows of tracks, laid out in the given orientation. */
private fun GridLayoutManager(orientation: Int) = GridLayoutManager(null, 3, orientation, false)

/** The recommended playlists a catalog load keeps in place of block ids. */
private fun AudioCatalog.recommended(): ArrayList<*> = blockIds

/**
 * Assigns the passed list itself as the adapter's items without copying it; callers must call
 * refresh afterwards.
 */
@Suppress("UNCHECKED_CAST")
private fun ModeAdapter.setItems(list: ArrayList<*>) { items = list as ArrayList<Any> }
