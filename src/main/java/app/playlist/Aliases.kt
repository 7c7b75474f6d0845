/*
 * Gives this package's names to row holders, listeners, adapters and stores declared elsewhere,
 * and adds extension members that forward to their fields and methods. A typealias is the same
 * type as its target, so the many holder names are all BaseViewHolder and can be used
 * interchangeably. Each extension only reads a field or calls one method, so behaviour lives in
 * the target classes.
 */
package app.playlist

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseViewHolder
import app.image.ImageLoader
import app.layout.PrefsStore
import app.skin.ActionBinder
import app.skin.SkinManager
import app.skin.SkinProvider

// The names this package's lists use for the row holders, listeners and helpers declared elsewhere.

typealias AudioViewHolder = BaseViewHolder
typealias AudioHolder = BaseViewHolder
typealias PlaylistHolder = BaseViewHolder
typealias PlaylistItemHolder = BaseViewHolder
typealias SelectViewHolder = BaseViewHolder
typealias PlaylistViewHolder = BaseViewHolder
typealias ArtistHolder = BaseViewHolder
typealias ValueAction = BaseViewHolder
typealias AuthResult = BaseViewHolder
typealias EqPresetHolder = BaseViewHolder
typealias GenreHolder = BaseViewHolder
/**
 * TrackHolder is AlbumHolder, so track rows get its title and image fields.
 */
typealias TrackHolder = AlbumHolder
typealias PlaylistEditHandler = ItemSelectListener
typealias ArtistAudioAdapter = AudioListAdapter
typealias PlaylistAdapterHelper = PlaylistAdapter
typealias RecommsClickListener = AppLaunchListener
typealias PlaylistStore = store.PlaylistStore

/** The row's view. */
val RecyclerView.ViewHolder.a: View get() = itemView

/** The adapter position of the row the binder belongs to. */
var ActionBinder.position: Int
    get() = state
    set(value) { state = value }

/**
 * Forwards the new state and the tag unchanged to setState2.
 */
fun ActionBinder.setInt(newState: Int, tag: String) = setState2(newState, tag)

fun ActionBinder.find(tag: String): View? = findView(tag)

fun ActionBinder.refresh() = redrawAll()

fun SkinProvider.imageLoader(): ImageLoader = skinMetrics

fun SkinProvider.skinManager(): SkinManager = skin

fun SkinProvider.getSkinManager(): SkinManager = skin

/**
 * Returns the manager's assetStorage as a PrefsStore; inflate below is called on that store.
 */
val SkinManager.inflater: PrefsStore get() = assetStorage

/**
 * Casts the context, so it throws ClassCastException unless the context implements SkinProvider.
 */
fun Context.getSkin(): SkinManager = (this as SkinProvider).skin

fun PrefsStore.inflate(id: String, parent: ViewGroup?, binder: ActionBinder, attach: Boolean): View =
    inflateView(id, parent, binder, attach)

/**
 * Only scrolls; it does not wait for the scroll to finish.
 */
fun RecyclerView.e0(position: Int) = scrollToPosition(position)

val app.ui2.ArtistItem.albums: java.util.ArrayList<*> get() = audios

val app.welritia.actions.PlayerEventListener.activity: sylario.lkmp.Main get() = main

/** The player service the controller was given. */
val app.ui2.AudioMenuController.service: app.playback.MediaServiceBase? get() = player

/**
 * getPlayer and playbackState both return the same mPlaySession object.
 */
fun app.playback.MediaServiceBase.getPlayer(): app.playback.PlaybackController = mPlaySession

/** Plays the row at index of playlist, or toggles play/pause when it is the playing row. */
fun app.playback.PlaybackController.playPlaylist(playlist: app.audio.model.Playlist, index: Int) = playIndex(playlist, index)

/** The bound player service and the download cache, under the names the lists use. */
val sylario.lkmp.Main.provider: app.playback.MediaServiceBase? get() = mediaService

/**
 * Nullable, like provider, so callers must check it before use.
 */
val sylario.lkmp.Main.connection: sylario.lkmp.windows.DownloadCacheManager? get() = cacheManager

fun app.playback.MediaServiceBase.playbackState(): app.playback.PlaybackController = mPlaySession

val app.playback.PlaybackController.playlist: app.audio.model.Playlist get() = currentPlaylist

/** A track length in seconds, shown as its duration text. */
fun ActionBinder.setText(tag: String, seconds: Int) = setText(tag, app.util.JsonUtils.formatDuration(seconds))

/** The adapter's observers, told of a change through the adapter's own notify calls. */
val RecyclerView.Adapter<*>.observable: RecyclerView.Adapter<*> get() = this

/**
 * Forwards to setLoading with the same two flags.
 */
fun app.base.AudioPlayerState.setRefreshing(loading: Boolean, animate: Boolean) = setLoading(loading, animate)

/** Whether the blurred backdrop is drawn. */
var sylario.lkmp.skinner.BlurLayout.blurVisible: Boolean
    get() = shown
    set(value) { shown = value }
