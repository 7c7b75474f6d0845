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
import sylario.lkmp.skinner.c.swipe.ViewBinderHelper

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
typealias TrackHolder = AlbumHolder
typealias PlaylistEditHandler = ItemSelectListener
typealias ArtistAudioAdapter = AudioListAdapter

/** The row's view. */
val RecyclerView.ViewHolder.a: View get() = itemView

/** The adapter position of the row the binder belongs to. */
var ActionBinder.position: Int
    get() = state
    set(value) { state = value }

fun ActionBinder.setInt(newState: Int, tag: String) = setState2(newState, tag)

fun ActionBinder.find(tag: String): View? = findView(tag)

fun ActionBinder.refresh() = redrawAll()

fun SkinProvider.imageLoader(): ImageLoader = skinMetrics

fun SkinProvider.skinManager(): SkinManager = skin

fun Context.getSkin(): SkinManager = (this as SkinProvider).skin

fun PrefsStore.inflate(id: String, parent: ViewGroup?, binder: ActionBinder, attach: Boolean): View =
    inflateView(id, parent, binder, attach)

fun RecyclerView.e0(position: Int) = scrollToPosition(position)

var ViewBinderHelper.singleOpen: Boolean
    get() = d
    set(value) { d = value }
