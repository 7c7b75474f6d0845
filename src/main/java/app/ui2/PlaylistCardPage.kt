/*
 * A slide page that shows a single playlist: a header with title, author, update time and add/edit
 * state, a cover loaded on a background thread into a blur view, and a track list. bindPage wires
 * everything: it narrows trackItems to this playlist, starts the cover load, builds both adapters
 * and a PlaybackHelper, and registers reload for the "animationEnd" event. reload shows the
 * spinner, hides the list and asks playlistManager to load from track 0, with ViewRunnable(this,
 * 2) set beforehand as the completion. The cover callback reaches back into viewState for the big
 * image view, so createView must have run first.
 */
package app.ui2

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.audio.model.Playlist
import app.ui2.SlidePage as AudioPlayerState
import app.event.LyricsHost
import app.playlist.PlaylistAdapter
import app.playlist.PlaylistAdapter2
import app.skin.ActionBinder
import app.skin.SkinnedBitmapDrawable as SkinDrawable
import app.skin.SkinManager
import app.skin.SkinProvider
import store.PlaylistStore
import java.text.SimpleDateFormat
import java.util.Locale
import sylario.lkmp.Main
import sylario.lkmp.skinner.BlurLayout
import sylario.lkmp.skinner.TLayout
import sylario.lkmp.skinner.XLinearLayoutManager

class PlaylistCardPage(
    @JvmField val container: ViewGroup,
    @JvmField val playlist: Playlist,
    @JvmField val listener: CardCallback
) : AudioPlayerState(container, isRoot = false, loadTracks = true) {

    /**
     * Filled by inflate in createView; every findView and getView call in bindPage depends on that
     * having happened.
     */
    @JvmField val viewState = ActionBinder()
    private val trackItems = PlaylistStore(context)

    /**
     * Assigned in bindPage; calling reload before bindPage throws
     * UninitializedPropertyAccessException.
     */
    lateinit var playlistManager: PlaybackHelper
    /**
     * Read only in onPageClosed; when true, the listener is cancelled once the page is ready.
     */
    private var needsRefresh = false
    @JvmField var autoPlayOnStart = false
    @JvmField var trackList: RecyclerView? = null

    init {
        val skin = (ctx as SkinProvider).skin
        // The skin must have a theme, or !! throws while the page is being constructed.
        background = SkinManager.resolveColor("main_background", skin.theme!!)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val host = ctx as SkinProvider
        return host.skin.assetStorage.inflate("playlist_single_card.xml", container, viewState, false)
    }

    override fun bindPage(view: View) {
        val blur = viewState.findView("blurLayout") as BlurLayout
        // The blur view starts shifted up by a quarter of the container height, e.g. -200 px for
        // an 800 px container.
        blur.translationY = -(this.container.height * 0.25f)

        viewState.setOnClick("cancel", ToolbarClickListener(this, 0))

        // Collapse track store to just this playlist
        trackItems.k.clear()
        trackItems.k.add(playlist)

        populateHeader()

        // Cover image loading
        val coverView = viewState.findView("imageAudioBig") as ImageView
        // A copy of the skin's placeholder cover is shown until the loaded bitmap replaces it.
        coverView.setImageDrawable(((ctx as SkinProvider).skin.getDrawable("small_album_cover") as SkinDrawable).copy())
        val skin = (ctx as SkinProvider).skin
        val imageKey = playlist.photo
        // Mode 0 makes the callback set the blur bitmap and also put the image into imageAudioBig.
        val bitmapCallback = BlurBitmapCallback(blur, this, 0)
        val loadTask = LyricsHost(skin, ctx, imageKey, bitmapCallback)
        val tLayout = viewState.getView("TLayout") as TLayout
        tLayout.setMoveEvent(BlurAlphaListener(blur, 1))
        // The key is set before the thread starts, so load already sees it.
        loadTask.key = playlist.key()
        // load receives a Handler bound to the main looper while it runs on a separate thread.
        val handler = Handler(Looper.getMainLooper())
        Thread { loadTask.load(handler) }.start()

        setLoading(true, true)

        trackList = viewState.getView("audioList") as RecyclerView
        // The list stays fully transparent while loading; alpha is reset again after the adapter
        // is attached.
        trackList!!.alpha = 0.0f

        // Despite its name this is a PlaylistAdapter over trackItems, handed to PlaybackHelper
        // alongside the RecyclerView adapter.
        val divider = PlaylistAdapter(trackItems, ctx, skin)
        val adapter = PlaylistAdapter2(ctx, trackList, null)

        trackList?.layoutManager = XLinearLayoutManager(RecyclerView.VERTICAL)
        (trackList?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        trackList?.adapter = adapter
        trackList?.alpha = 0.0f

        playlistManager = PlaybackHelper(
            ctx as Main,
            loadingIndicator,
            (ctx as Main).optionWindow!!,
            trackItems,
            divider,
            adapter,
            viewState,
            true
        )

        playlistManager.setPlayer((context as Main).playerService)

        viewState.bindClick("playAll", {
            playlistManager.playAt(0)
        }, null)

        // 2 opens the playlist menu, 3 edits or follows.
        viewState.setOnClick("options", ToolbarClickListener(this, 2))
        viewState.setOnClick("editOrAdd", ToolbarClickListener(this, 3))

        // Tracks are loaded only after the page's animation ends, through reload, not directly in
        // bindPage.
        eventBus.on("animationEnd") { reload() }
    }

    fun populateHeader() {
        val target = playlist
        val title = target.title
        val binder = viewState

        binder.setText("title", title)

        // An empty owner name hides the author line instead of showing a blank.
        if (target.original.owner.name.isEmpty()) {
            binder.setVisible("author", false)
        } else {
            binder.setText("author", target.original.owner.name)
            binder.setVisible("author", true)
        }

        val timestamp = target.followers
        // followers is treated as epoch seconds: 1700000000 becomes 1700000000000 ms via the Long
        // multiply, which also avoids Int overflow; 0 hides the line.
        if (timestamp == 0) {
            binder.setVisible("info", false)
        } else {
            val formatted = SimpleDateFormat("dd.MM.yyyy в HH:mm:ss", Locale.getDefault())
                .format(timestamp * 1000L)
            binder.setText("info", "Обновлен $formatted")
            binder.setVisible("info", true)
        }

        // Edit rights give state 1; follow rights give 2 when the playlist is already in the root
        // list or collaborative, else 0; with neither, the state is left unchanged.
        val perms = target.permissions
        if (perms.edit) {
            binder.setState(1, "statusButtonAdd")
        } else if (perms.follow) {
            val rootPl = (ctx as Main).rootPlaylist.items
            if (rootPl.contains(target) || target.collaborative) {
                binder.setState(2, "statusButtonAdd")
            } else {
                binder.setState(0, "statusButtonAdd")
            }
        }

        // The MAIN playlist never offers the edit/add button, whatever its permissions.
        if (target.codeName == "MAIN") {
            binder.setVisible("editOrAdd", false)
        }
    }

    fun reload() {
        setLoading(true, true)
        trackList?.alpha = 0f
        // Set before playTrack so the callback is in place when loading ends.
        playlistManager.onFinished = ViewRunnable(this, 2)
        playlistManager.playTrack(0)
    }

    override fun onPageClosed() {
        // Nothing is reported on close unless needsRefresh is set, and even then only once the
        // page is ready.
        if (needsRefresh) {
            runWhenReady {
                listener.cancel(true)
            }
        }
    }
}
