package app.ui2

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import animation.AnimationCallback
import app.player.bridge.ApiCallback
import app.audio.model.Playlist
import app.base.AudioPlayerState
import app.core.ItemDragHelper
import app.playlist.AppLaunchListener
import app.playlist.ItemClickHandler
import app.playlist.RemoveMoveAdapter
import app.skin.ActionBinder
import app.skin.SkinManager
import app.skin.SkinProvider
import sylario.lkmp.skinner.XLinearLayoutManager

/**
 * Edit page for one playlist. All edits go to a separate Playlist instance built in init, so the
 * one passed in keeps its fields until something else copies the changes back.
 */
class PlaylistEditPage(private val container: ViewGroup, private val playlist: Playlist,
                       private val isNewPlaylist: Boolean, private val listener: CardCallback) : AudioPlayerState(container, false, true) {
    private val viewMap = ActionBinder()
    private lateinit var defaultDrawable: Drawable
    private var offline: Boolean = false
    lateinit var trackPlaylist: RecyclerView
    private lateinit var imageAlbum: ImageView
    private val editedPlaylist: Playlist
    private val blankPlaylist = Playlist("", "")

    init {
        val skin = (context as SkinProvider).skin
        backgroundColor = SkinManager.resolveColor("main_background", skin.theme!!)

        // The page works on a copy of the playlist
        val edit = Playlist(playlist.codeName, playlist.ownerId, playlist.id, playlist.name,
                playlist.accessKey, playlist.playlistId, playlist.followed, playlist.editable,
                playlist.trackCode, playlist.description, playlist.playlistCode, playlist.count,
                playlist.mainArtists, playlist.mainArtistsText, playlist.searchId, playlist.photoUrl,
                playlist.friendContent, playlist.isRepost, playlist.original, playlist.playlistType,
                playlist.subtitle, playlist.tracks)

        // The constructor call does not take restoreState, so it has to be carried over here.
        edit.restoreState = playlist.restoreState
        // The audios are added one by one into the copy's own list, so removing or reordering
        // tracks here leaves the original list's order and contents as they were.
        for (item in playlist.audios) {
            edit.audios.add(item)
        }
        editedPlaylist = edit
    }

    override fun onContentReady(view: View) {
        open(true, true)
        imageAlbum = viewMap.findView("playlistImagePreview") as ImageView

        val context = context
        val removeMoveAdapter = RemoveMoveAdapter(context)

        // Only the exact type "offline" switches the description flags. Any other type leaves the
        // layout's defaults in place.
        if (playlist.playlistType == "offline") {
            offline = true
            viewMap.setFlag("offline_description", true)
            viewMap.setFlag("online_description", false)
        }

        trackPlaylist = viewMap.lookupView("trackPlaylist") as RecyclerView

        with (trackPlaylist) {
            // The item animator is dropped so that moves and removals made by dragging show at
            // once, with no animation running while the list changes.
            layoutManager = XLinearLayoutManager(1)
            itemAnimator = null
            adapter = removeMoveAdapter
        }

        // The adapter's listener is set only once the adapter is attached to the list.
        removeMoveAdapter.listener = AudioListCallback(this, removeMoveAdapter)

        val current = editedPlaylist as Playlist

        viewMap.setText("playlistName", current.name)
        viewMap.setText("playlistDescription", current.description)

        viewMap.bindAction("buttonAddAudio", AppLaunchListener(this, removeMoveAdapter, 4), null)

        val adapter = ApiCallback(27)

        val event = AnimationCallback(this, removeMoveAdapter, 26)
        val clickHandler = ItemClickHandler(removeMoveAdapter, adapter, 1)
        val touchHelper = ItemDragHelper(clickHandler)
        touchHelper.attachTo(trackPlaylist)

        // The adapter keeps the same drag helper that is attached to the list.
        removeMoveAdapter.touchHelper = touchHelper

        eventBus.register("animationEnd", event)
        // The layout's placeholder drawable is captured before the image loader is given the view,
        // so it can serve as the fallback image.
        defaultDrawable = imageAlbum.drawable

        val metrics = (context as SkinProvider).skinMetrics
        metrics.displayImageUrl(defaultDrawable, imageAlbum, current.photoUrl, current.ownerId.toString())

        viewMap.bindAction("finishCreate", PlaylistClickListener(this, 0), null)
        viewMap.bindAction("cancel", PlaylistClickListener(this, 1), null)
    }

    override fun createContent(inflater: LayoutInflater, root: ViewGroup): View {
        val asset = (context as SkinProvider).skin.assetStorage
        return asset.inflateView("page_edit_playlist.xml", root, viewMap, false)
    }
}
