/*
 * Lets the user edit a playlist through a separate Playlist object: init copies the given
 * playlist's fields and audio entries into editedPlaylist, and the name, description and cover
 * shown come from that copy. inflateLayout fills viewMap from the skin's layout file, and
 * bindViews then looks views up by name in it. bindViews attaches a RemoveMoveAdapter to the track
 * list, pairs it with a drag helper, and binds the add, finish and cancel buttons.
 */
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
import app.ui2.SlidePage as AudioPlayerState
import androidx.recyclerview.widget.ItemTouchHelper as ItemDragHelper
import app.playlist.AppLaunchListener
import app.playlist.ItemClickHandler
import app.playlist.RemoveMoveAdapter
import app.skin.ActionBinder
import app.skin.SkinManager
import app.skin.SkinProvider
import sylario.lkmp.skinner.XLinearLayoutManager

class PlaylistEditPage(@JvmField val container: ViewGroup, @JvmField val playlist: Playlist,
                       @JvmField val isNewPlaylist: Boolean, @JvmField val listener: CardCallback) : AudioPlayerState(container, false, true) {
    @JvmField val viewMap = ActionBinder()
    private lateinit var defaultDrawable: Drawable
    /**
     * Set to true only in bindViews, when the playlist's type is "offline"; nothing shown resets
     * it.
     */
    @JvmField var offline: Boolean = false
    lateinit var trackPlaylist: RecyclerView

    /** The track list, as the restore callback names it. */
    fun getTrackList(): RecyclerView = trackPlaylist
    private lateinit var imageAlbum: ImageView
    /**
     * Assigned once in init; the views show this copy, not the playlist passed in.
     */
    @JvmField val editedPlaylist: Playlist
    @JvmField val blankPlaylist = Playlist("", "")

    init {
        val skin = (ctx as SkinProvider).skin
        background = SkinManager.resolveColor("main_background", skin.theme!!)

        // The page works on a copy of the playlist
        val edit = Playlist(playlist.codeName, playlist.ownerId, playlist.playlistId, playlist.title,
                playlist.accessKey, playlist.count, playlist.followed, playlist.followers, playlist.plays,
                playlist.description, playlist.updateTime, playlist.editable, playlist.hidden, playlist.tracks,
                playlist.collaborative, playlist.photo, playlist.type, playlist.year, playlist.original,
                playlist.albumType, playlist.thumbs as ArrayList<String>, playlist.permissions)
        // The copy's audios list receives the same item objects as the original, in the same
        // order.
        for (item in playlist.audios) {
            edit.audios.add(item)
        }
        editedPlaylist = edit
    }

    override fun bindViews(view: View) {
        open(true, true)
        imageAlbum = viewMap.findView("playlistImagePreview") as ImageView

        val context = ctx
        val removeMoveAdapter = RemoveMoveAdapter(context)

        // Only offline playlists change the description flags; for any other type they keep
        // whatever the layout set.
        if (playlist.playlistType == "offline") {
            offline = true
            viewMap.setFlag("offline_description", true)
            viewMap.setFlag("online_description", false)
        }

        trackPlaylist = viewMap.lookupView("trackPlaylist") as RecyclerView

        with (trackPlaylist) {
            layoutManager = XLinearLayoutManager(1)
            // With no item animator, moves and removals in the list happen without RecyclerView
            // animations.
            itemAnimator = null
            adapter = removeMoveAdapter
        }

        // The adapter reports back through a callback that holds both this page and the adapter.
        removeMoveAdapter.listener = AudioListCallback(this, removeMoveAdapter)

        val current = editedPlaylist as Playlist

        viewMap.setText("playlistName", current.name)
        viewMap.setText("playlistDescription", current.description)

        viewMap.bindAction("buttonAddAudio", AppLaunchListener(this, removeMoveAdapter, 4), null)

        val adapter = ApiCallback(27)

        val event = AnimationCallback(this, removeMoveAdapter, 26)
        val clickHandler = ItemClickHandler(removeMoveAdapter, adapter, 1)
        // The drag helper routes row gestures to clickHandler and is attached to the track list;
        // the adapter keeps a reference to it at 189.
        val touchHelper = ItemDragHelper(clickHandler)
        touchHelper.attachTo(trackPlaylist)

        removeMoveAdapter.touchHelper = touchHelper

        eventBus.register("animationEnd", event)
        // The layout's original image is read before displayImageUrl is given the copy's photo URL
        // and key.
        defaultDrawable = imageAlbum.drawable

        val metrics = (context as SkinProvider).skinMetrics
        metrics.displayImageUrl(defaultDrawable, imageAlbum, current.photoUrl, current.key())

        // Finish and cancel share one listener class, told apart by index 0 and 1.
        viewMap.bindAction("finishCreate", PlaylistClickListener(this, 0), null)
        viewMap.bindAction("cancel", PlaylistClickListener(this, 1), null)
    }

    override fun inflateLayout(inflater: LayoutInflater, root: ViewGroup): View {
        val asset = (ctx as SkinProvider).skin.assetStorage
        return asset.inflateFile("page_edit_playlist.xml", root, viewMap, false)
    }
}
