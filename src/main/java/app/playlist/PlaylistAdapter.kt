package app.playlist

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import app.audio.model.Playlist
import app.image.ImageLoader
import app.base.AudioListAdapter
import app.base.BaseViewHolder
import store.PlaylistStore
import app.welritia.actions.ClickDispatcher
import app.skin.ActionBinder
import app.skin.SkinManager
import app.skin.SkinProvider
import app.skin.VisibilityQueue
import app.skin.VisibilityUpdater

/**
 * Items are either the store's own list (ALL) or a filtered copy, depending on `filter`.
 */
class PlaylistAdapter(
    val data: PlaylistStore,
    private val context: Context,
    private val skin: SkinManager
) : AudioListAdapter() {

    var filterType = CollectionType.ALL
    /**
     * Until a filter is applied, this is the store's list itself, so store changes show without
     * refiltering.
     */
    private var items: ArrayList<Playlist> = data.playlists
    private val holders = ArrayList<ActionBinder>()
    private var defaultCover: Drawable
    private val selectHandler = ClickDispatcher(11, this)
    private val longClickHandler = PlaylistLongClickListener(this)
    private lateinit var imageLoader: ImageLoader
    var listener: ItemSelectListener? = null
    var longClickListener: ItemSelectListener? = null

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = items[position]
        val title = item.title
        val binder = holder.binder
        binder.setTextIfChanged("labelTitle", title)
        // Non-MAIN items need original, author and author name to be non-null; the `!!` chain
        // throws otherwise.
        if (item.codeName == "MAIN") {
            binder.setTextIfChanged("labelAuthorName", "Вся музыка")
        } else if (item.original.original.name.length == 0) {
            binder.setTextIfChanged("labelAuthorName", "VK Музыка")
        } else {
            binder.setTextIfChanged("labelAuthorName", item.original.original.name)
        }
        binder.setOnClickWithTag("btnSelectPlaylist", selectHandler, item)
        val btnEntries = binder.viewsById["btnSelectPlaylist"] as VisibilityQueue?
        if (btnEntries != null) {
            val entries = btnEntries.entries
            // Every view registered as btnSelectPlaylist carries the playlist as its tag, which
            // PlaylistLongClickListener reads back.
            for (entryIdx in entries.indices) {
                val entry = entries[entryIdx] as VisibilityUpdater
                entry.view.tag = item
                entry.view.setOnLongClickListener(longClickHandler)
            }
        }
        val coverView = binder.getView("imageAudioBig") as ImageView?
        if (coverView != null) {
            // photo must be non-null. The value "phone" keeps the default cover, any other
            // non-empty value loads as a URL, then thumbs are tried, then the default is used.
            if (item.photo!!.length > 0) {
                if (item.photo == "phone") {
                    binder.setBackground("imageAudioBig", defaultCover)
                } else {
                    imageLoader.displayImageUrl(defaultCover, coverView, item.photo!!, item.id)
                }
            } else if (item.thumbs.size > 0) {
                imageLoader.displayImageList(defaultCover, item.thumbs, item.id, coverView)
            } else {
                binder.setBackground("imageAudioBig", defaultCover)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): BaseViewHolder {
        val binder = ActionBinder()
        val currentSkin = (context as SkinProvider).getSkin()
        val itemView = currentSkin.assetStorage.inflateView("playlist_element.xml", parent, binder, false)
        // Width is 90% of the parent split into 8 columns in landscape or 3 in portrait. A 1080 px
        // portrait parent gives 324. An unmeasured parent gives 0.
        val columns = if (skin.landscape) 8 else 3
        val itemWidth = (parent.measuredWidth.toDouble() * 0.9 / columns).toInt()
        val params = itemView!!.layoutParams
        params.width = itemWidth
        itemView.layoutParams = params
        // Binders are kept so reloadCovers can redraw every created holder.
        holders.add(binder)
        return BaseViewHolder(itemView, binder)
    }

    fun setCollectionType(filter: CollectionType) {
        this.filterType = filter
        applyFilter()
        notifyDataSetChanged()
    }

    fun applySkin() {
        // The new default cover must be set before redrawAll, or the binders redraw with the old
        // drawable.
        defaultCover = skin.getDrawable("big_album_cover_playlist")
        for (binder in holders) {
            binder.redrawAll()
        }
    }

    fun applyFilter() {
        val filtered = ArrayList<Playlist>()
        // The scan holds the store list's lock. Writers must lock the same list object for this to
        // exclude them.
        synchronized(data.playlists) {
            // Ordinals map as 0 all, 1 ugc, 2 album/collection/main_feat, 3 offline; any other
            // ordinal yields an empty list. Reordering CollectionType changes these meanings.
            when (filterType.ordinal) {
                0 -> {
                    // This returns without copying, so items and the store share one list.
                    items = data.playlists
                    return
                }
                1 -> {
                    var i = 0
                    while (true) {
                        if (i >= data.playlists.size) {
                            break
                        } else if (data.playlists[i].albumType == "ugc") {
                            filtered.add(data.playlists[i])
                        }
                        i++
                    }
                }
                2 -> {
                    var i = 0
                    while (true) {
                        if (i >= data.playlists.size) {
                            break
                        } else if (data.playlists[i].albumType == "album" ||
                            data.playlists[i].albumType == "collection" ||
                            data.playlists[i].albumType == "main_feat"
                        ) {
                            filtered.add(data.playlists[i])
                        }
                        i++
                    }
                }
                3 -> {
                    var i = 0
                    while (true) {
                        if (i >= data.playlists.size) {
                            break
                        } else if (data.playlists[i].albumType == "offline") {
                            filtered.add(data.playlists[i])
                        }
                        i++
                    }
                }
            }
            items = filtered
        }
    }

    init {
        defaultCover = skin.getDrawable("big_album_cover_playlist")
        imageLoader = (context as SkinProvider).skinMetrics
    }
}
