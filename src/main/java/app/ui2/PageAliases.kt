/*
 * Kotlin extension properties, functions and type aliases that give the models, adapters, settings
 * store, skin and main activity the names the pages call them by. Each one forwards straight to a
 * single member of its receiver with no logic of its own. A var alias writes through to the
 * underlying member as well as reading it.
 */
package app.ui2

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.artist.PlaylistHelper
import app.audio.model.CachedTrack
import app.audio.model.ListElementType
import app.audio.model.OriginalRef
import app.audio.model.Playlist
import app.audio.model.PlaylistOriginal
import app.player.bridge.ArtistSelectCallback
import app.playlist.CollectionType
import app.playlist.PlaylistAdapter
import app.playlist.SimpleListAdapter
import app.layout.PrefsStore
import android.view.View
import app.settings.RadioItem
import app.skin.ActionBinder
import app.skin.SkinManager
import app.skin.ViewNode
import sylario.lkmp.Main

// The names the pages read the models, lists and helpers under, each joined to the member that
// holds it.

var Playlist.name: String
    get() = title
    set(value) { title = value }

var Playlist.photoUrl: String
    get() = photo
    set(value) { photo = value }

val Playlist.playlistType: String? get() = albumType

val Playlist.isAvailable: Boolean get() = available

fun Playlist.clearQueue() = clear()

val PlaylistOriginal.ref: OriginalRef get() = original

val CachedTrack.title: String get() = name

val CachedTrack.ownerId: Long get() = id

val CachedTrack.photo: String get() = image

val CachedTrack.url: String get() = image200

val CachedTrack.relation: ListElementType? get() = type

fun PlaylistHelper.getGenresById(): HashMap<Int, String> = genresById

/**
 * Caps the pool for view type 0 only; rows of other view types keep whatever limit they had.
 */
fun RecyclerView.RecycledViewPool.b(max: Int) = setMaxRecycledViews(0, max)

fun ItemTouchHelper.attachTo(list: RecyclerView) = attachToRecyclerView(list)

fun ActionBinder.setToggle(tag: String, on: Boolean) = setFlag(tag, on)

var PlaylistAdapter.filter: CollectionType
    get() = filterType
    set(value) { filterType = value }

fun PlaylistAdapter.rebuild() = applyFilter()

/**
 * notifyDataSetChanged reports no specific positions, so every visible row is rebound.
 */
fun PlaylistAdapter.refresh() = notifyDataSetChanged()

fun SimpleListAdapter.setItems(list: ArrayList<*>) { items = list }

fun SimpleListAdapter.setCallback(callback: ArtistSelectCallback) { this.callback = callback }

// The settings store's preference calls, as the settings pages name them.
fun PrefsStore.getString(key: String, defaultValue: String): String = getDefaultPrefString(key, defaultValue)

fun PrefsStore.putString(key: String, value: String) = setDefaultPrefString(key, value)

fun PrefsStore.setBoolean(key: String, value: Boolean) = setPrefBoolean(key, value)

// The settings pages' names for a method row, the skin's theme node and leaving the app.
val RadioItem.row: View get() = selector

val RadioItem.check: View get() = img

val SkinManager.rootNode: ViewNode? get() = theme

fun Main.exitApp() = exit()

// The login page's names for its click listener, its presenter and its activity-result observer.
typealias ClickListener = ActionClickListener

typealias CloseListener = CardCallback

typealias Router = LifecycleFunctionWrapper

/**
 * observe ties the observer to the owner's lifecycle, so it gets updates only while the owner is
 * at least started and is removed when the owner is destroyed.
 */
fun <T> androidx.lifecycle.LiveData<T>.register(owner: androidx.lifecycle.LifecycleOwner, observer: androidx.lifecycle.Observer<in T>) = observe(owner, observer)
