/*
 * Binds a store's playlists into grid cards, with a filter that narrows which playlists are shown
 * by their albumType. applyFilter rebuilds items from mainList.playlists while holding that list's
 * lock, and setFilter runs it and then redraws the whole list. Until a narrowing filter is
 * applied, items is the store's own list, so changes to it show on the next bind. Each card sends
 * taps to selectHandler with the playlist as its tag, and sends long presses to
 * PlaylistLongClickListener, which maps the tag back to an index in the store. Covers come from
 * the skin's image loader, keyed by the playlist's key(), with a skin drawable as fallback.
 */
package app.playlist

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import app.audio.model.Playlist
import app.image.ImageLoader
import app.layout.AudioListAdapter
import app.layout.ItemViewHolder
import app.layout.PlaylistStore
import app.welritia.actions.ClickDispatcher
import app.skin.ActionBinder
import app.skin.SkinManager
import app.skin.SkinProvider
import app.skin.VisibilityQueue
import app.skin.VisibilityUpdater

class PlaylistAdapter(
    val mainList: PlaylistStore,
    private val context: Context,
    private val skin: SkinManager
) : AudioListAdapter() {

    /**
     * Writing filterType only stores the value. items is rebuilt only by setFilter or applyFilter.
     */
    private var filter = CollectionType.ALL
    private var items: ArrayList<Playlist> = mainList.playlists
    /**
     * Every binder made by onCreateViewHolder, kept so that reloadCovers can redraw all cards
     * after a skin change.
     */
    private val holders = ArrayList<ActionBinder>()
    /**
     * Fallback cover from the current skin. It is set in init and reloaded by reloadCovers.
     */
    private var defaultCover: Drawable
    private val selectHandler = ClickDispatcher(11, this)
    private val longClickHandler = PlaylistLongClickListener(this)
    private lateinit var imageLoader: ImageLoader
    var clickListener: PlaylistEditHandler? = null
    var longClickListener: PlaylistEditHandler? = null
    // The names the click dispatcher and the pages use for the members here.
    val data: PlaylistStore get() = mainList
    var listener: PlaylistEditHandler?
        get() = clickListener
        set(value) { clickListener = value }
    var filterType: CollectionType
        get() = filter
        set(value) { filter = value }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        val title = item.title
        val binder = (holder as PlaylistHolder).binder
        binder.setTextIfChanged("labelTitle", title)
        // The MAIN playlist gets a fixed author label. Otherwise the original's author name is
        // shown, and an empty name falls back to another fixed label. The !! operators throw if
        // original, author or name is null.
        if (item.codeName == "MAIN") {
            binder.setTextIfChanged("labelAuthorName", "Вся музыка")
        } else if (item.original!!.author!!.name!!.length == 0) {
            binder.setTextIfChanged("labelAuthorName", "VK Музыка")
        } else {
            binder.setTextIfChanged("labelAuthorName", item.original!!.author!!.name)
        }
        // Tags the button with the Playlist itself, not a position. The loop then puts the same
        // playlist on every view registered under btnSelectPlaylist, because
        // PlaylistLongClickListener reads the playlist from view.tag.
        binder.setOnClickWithTag("btnSelectPlaylist", selectHandler, item)
        val btnEntries = binder.viewsById["btnSelectPlaylist"] as VisibilityQueue?
        if (btnEntries != null) {
            val entries = btnEntries.entries
            for (entryIdx in entries.indices) {
                val entry = entries[entryIdx] as VisibilityUpdater
                entry.view.tag = item
                entry.view.setOnLongClickListener(longClickHandler)
            }
        }
        val coverView = binder.findView("imageAudioBig") as ImageView?
        if (coverView != null) {
            // A photo of "phone" uses the default cover, and any other non-empty photo is loaded
            // as a URL. An empty photo falls back to thumbs when there are any, else to the
            // default cover. photo must not be null.
            if (item.photo!!.length > 0) {
                if (item.photo == "phone") {
                    binder.setBackground("imageAudioBig", defaultCover)
                } else {
                    imageLoader.displayImageUrl(defaultCover, coverView, item.photo!!, item.key())
                }
            } else if (item.thumbs.size > 0) {
                imageLoader.displayImageList(defaultCover, item.thumbs, item.key(), coverView)
            } else {
                binder.setBackground("imageAudioBig", defaultCover)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ItemViewHolder {
        val binder = ActionBinder()
        val currentSkin = (context as SkinProvider).getSkin()
        val itemView = currentSkin.assetStorage.inflate("playlist_element.xml", parent, binder, false)
        // The card width spreads 90% of the parent across 8 columns in landscape and 3 otherwise.
        // A 1080 px parent in portrait gives 1080 * 0.9 / 3 = 324 px. An unmeasured parent gives
        // width 0.
        val columns = if (skin.landscape) 8 else 3
        val itemWidth = (parent.measuredWidth.toDouble() * 0.9 / columns).toInt()
        val params = itemView!!.layoutParams
        params.width = itemWidth
        itemView.layoutParams = params
        holders.add(binder)
        return PlaylistHolder(itemView, binder)
    }

    fun setFilter(filter: CollectionType) {
        this.filter = filter
        applyFilter()
        // A full refresh is needed because applyFilter may swap the whole items list, so old
        // positions no longer match.
        notifyDataSetChanged()
    }

    fun setCollectionType(filter: CollectionType) = setFilter(filter)

    fun applySkin() = reloadCovers()

    fun reloadCovers() {
        defaultCover = skin.getDrawable("big_album_cover_playlist")
        for (binder in holders) {
            binder.redrawAll()
        }
    }

    fun applyFilter() {
        val filtered = ArrayList<Playlist>()
        // Holds the store list's lock while scanning it, which guards only against other code that
        // locks the same list. Matches are collected in a separate list.
        synchronized(mainList.playlists) {
            // Branches on CollectionType's ordinal. 0 shares the store's list and returns before
            // filtered is assigned, 1 keeps "ugc", 2 keeps album, collection and main_feat, and 3
            // keeps offline. Any other ordinal leaves filtered empty, so no playlists are shown.
            when (filter.ordinal) {
                0 -> {
                    items = mainList.playlists
                    return
                }
                1 -> {
                    var i = 0
                    while (true) {
                        if (i >= mainList.playlists.size) {
                            break
                        } else if (mainList.playlists[i].albumType == "ugc") {
                            filtered.add(mainList.playlists[i])
                        }
                        i++
                    }
                }
                2 -> {
                    var i = 0
                    while (true) {
                        if (i >= mainList.playlists.size) {
                            break
                        } else if (mainList.playlists[i].albumType == "album" ||
                            mainList.playlists[i].albumType == "collection" ||
                            mainList.playlists[i].albumType == "main_feat"
                        ) {
                            filtered.add(mainList.playlists[i])
                        }
                        i++
                    }
                }
                3 -> {
                    var i = 0
                    while (true) {
                        if (i >= mainList.playlists.size) {
                            break
                        } else if (mainList.playlists[i].albumType == "offline") {
                            filtered.add(mainList.playlists[i])
                        }
                        i++
                    }
                }
            }
            items = filtered
        }
    }

    init {
        // context must implement SkinProvider, whose skinMetrics serves as the image loader.
        defaultCover = skin.getDrawable("big_album_cover_playlist")
        imageLoader = (context as SkinProvider).skinMetrics
    }

    /** Shows the store's list again under the current filter (MainTask's refresh once the playlists have loaded). */
    fun s(position: Int) = setFilter(filter)
}
