/*
 * Adapts AudioPlayerState to the hook and helper names the pages are written against. Creating
 * content runs down one forwarding chain that ends in onCreateView. Binding runs down another that
 * ends in the empty onBind, and closing calls five empty hooks in a fixed order. The other members
 * are extra names for the base's context, background colour, loading state, show call, loader and
 * event bus.
 */
package app.ui2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.audio.model.Audio
import app.audio.model.Playlist
import app.audio.model.PlaylistOriginal
import app.base.AudioPlayerState
import app.catalog.Block
import app.catalog.CatalogSource
import app.event.CookieJarAdapter
import app.playlist.ItemSelectListener
import app.playlist.PlaylistItemAdapter
import store.PlaylistStore
import app.nav.LoadingIndicator
import app.layout.PrefsStore
import app.skin.ActionBinder

/**
 * The slide-in page base under the names the pages are written against (they import it as
 * AudioPlayerState): their create, bind and close hooks, ctx, background and the loading calls.
 * Each hook falls through to the next name, so a page overrides whichever one it uses.
 */
abstract class SlidePage(container: ViewGroup, isRoot: Boolean, loadTracks: Boolean) :
    AudioPlayerState(container, isRoot, loadTracks) {

    val ctx: Context get() = context

    var background: Int
        get() = backgroundColor
        set(value) { backgroundColor = value }

    @JvmName("applyBackground")
    fun setBackground(color: Int) {
        backgroundColor = color
    }

    /**
     * showLoading, setBusy and the two-argument open all make the same setLoading call, so they
     * are interchangeable.
     */
    fun showLoading(loading: Boolean, animate: Boolean) = setLoading(loading, animate)

    fun setBusy(loading: Boolean, animate: Boolean) = setLoading(loading, animate)

    fun open(loading: Boolean, animate: Boolean) = setLoading(loading, animate)

    /**
     * The no-argument open only shows the page; unlike open(loading, animate), it leaves the
     * loading state alone.
     */
    fun open() = show()

    fun execute() = show()

    fun loadingIndicator(): LoadingIndicator = uiLoader

    fun createLoadingIndicator(): LoadingIndicator = uiLoader

    val loadingIndicator: LoadingIndicator get() = uiLoader

    val events: CookieJarAdapter get() = eventBus

    /**
     * The lambda is wrapped as a Runnable and handed to addAnimationEndListener.
     */
    fun runWhenReady(task: () -> Unit) = addAnimationEndListener(Runnable(task))

    /**
     * Each default forwards to the next name, so overriding any link replaces everything after it.
     * A page that overrides none of them reaches onCreateView and throws IllegalStateException.
     */
    override fun createContent(inflater: LayoutInflater, container: ViewGroup): View = createView(inflater, container)
    open fun createView(inflater: LayoutInflater, root: ViewGroup): View = inflateLayout(inflater, root)
    open fun inflateLayout(inflater: LayoutInflater, root: ViewGroup): View = onCreateView(inflater, root)
    open fun onCreateView(inflater: LayoutInflater, root: ViewGroup): View =
        throw IllegalStateException("page has no content")

    /**
     * Binding follows the same pattern: the view passes through seven names down to the empty
     * onBind. An override that returns without calling super skips the later links.
     */
    override fun onContentReady(view: View) = bindContent(view)
    open fun bindContent(view: View) = bindViews(view)
    open fun bindViews(view: View) = bindPage(view)
    open fun bindPage(view: View) = bindView(view)
    open fun bindView(view: View) = onViewReady(view)
    open fun onViewReady(root: View) = onViewCreated(root)
    open fun onViewCreated(view: View) = onBind(view)
    open fun onBind(view: View?) {}

    /**
     * The close hooks run in this order, destroy first and recycle last. Each is empty unless a
     * page overrides it, and an exception in one stops the rest.
     */
    override fun onPageClosed() {
        onDestroy()
        pauseAll()
        onStop()
        onClosed()
        onRecycle()
    }
    open fun onDestroy() {}
    open fun pauseAll() {}
    open fun onStop() {}
    open fun onClosed() {}
    open fun onRecycle() {}
}

// The names the pages use for ActionBinder's lookups and click binding.
fun ActionBinder.view(tag: String): View = findView(tag)

fun ActionBinder.findViewById(tag: String): View = findView(tag)

fun ActionBinder.setListener(tag: String, listener: View.OnClickListener, data: Any?) = setOnClickWithTag(tag, listener, data)

/** The controller of a track list, as the pages name it. */
typealias PlaybackHelper = AudioMenuController

/** A page's result listener, as the pages name it. */
typealias PlaybackController = CardCallback

// The names the pages use for inflating a skin layout with its binder.
fun PrefsStore.inflate(id: String, parent: ViewGroup?, binder: ActionBinder, attach: Boolean): View = inflateView(id, parent, binder, attach)

fun PrefsStore.inflateLayout(id: String, parent: ViewGroup?, binder: ActionBinder, attach: Boolean): View = inflateView(id, parent, binder, attach)

fun PrefsStore.inflateFile(id: String, parent: ViewGroup?, binder: ActionBinder, attach: Boolean): View = inflateView(id, parent, binder, attach)

typealias PageLoadCallback = AudioCatalogCallback

fun CookieJarAdapter.subscribe(stage: String, task: Runnable) = register(stage, task)

// The catalog and its blocks, as the section page reads them.
fun CatalogSource.tracksFor(ids: ArrayList<*>): ArrayList<Audio> = getAudios(ids) as ArrayList<Audio>

fun CatalogSource.playlistsFor(ids: ArrayList<*>): ArrayList<Playlist> = getPlaylists(ids) as ArrayList<Playlist>

val Block.audios: ArrayList<*>? get() = audioIds

val Block.playlists: ArrayList<*>? get() = playlistIds

/**
 * A block with no id gets an empty label instead of null.
 */
val Block.label: String get() = id ?: ""

// The playlist manager's list, as the manager page fills it.
fun PlaylistItemAdapter.setOnClick(listener: ItemSelectListener) { clickListener = listener }

fun PlaylistItemAdapter.setOnLongClick(listener: ItemSelectListener) { longClickListener = listener }

fun PlaylistItemAdapter.setItems(list: ArrayList<Playlist>) { items = list }

fun PlaylistItemAdapter.refresh() = notifyDataSetChanged()

/** The content group of a ConfigurablePage, as its callers name it. */
val ConfigurablePage.content: ViewGroup get() = getContent()

/**
 * Makes the same registration as subscribe, but takes a Kotlin lambda and wraps it as a Runnable.
 */
fun CookieJarAdapter.on(stage: String, task: () -> Unit) = register(stage, Runnable(task))

// Model names the playlist card reads.
val PlaylistStore.k: ArrayList<Playlist> get() = items

fun Playlist.key(): String = id

val PlaylistOriginal.owner get() = original

/** The context a settings store was made with, as the settings page names it. */
val PrefsStore.owner: Any? get() = primary

/** A page's context, as code holding the page under its base type names it. */
val AudioPlayerState.ctx: Context get() = context
