/*
 * One adapter with two modes chosen by the constructor. Given a selector playlist, it lists the
 * audios of source as checkable rows (viewType 0), checked when the selector contains them. Given
 * only a context, it lists the Playlists in items as cover cards (viewType 1). viewType drives the
 * count, holder creation and binding, and source and items change role between modes, so every
 * cast relies on the mode. Both modes put the row position in the view tag and send clicks to one
 * shared ClickDispatcher built with this adapter.
 */
package app.playlist

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.audio.model.Playlist
import app.base.AudioListAdapter as BaseAudioListAdapter
import app.base.BaseViewHolder
import app.image.ImageLoader
import app.welritia.actions.ClickDispatcher
import app.skin.ActionBinder
import app.skin.SkinProvider

class MultiTypeAdapter : BaseAudioListAdapter {
    /**
     * Used in mode 0 as the playlist whose audios show as checked; it stays null in mode 1.
     */
    internal var selector: Any? = null
    @JvmField
    internal var source: Any
        @JvmField
        internal var items: ArrayList<Any>
        private val context: Context
        private val clickListener: View.OnClickListener
        private val placeholder: Drawable
        private val imageLoader: ImageLoader
        /**
         * 0 from the selection constructor, 1 from the card one; every branch below, and the casts
         * in it, depend on this value.
         */
        private val viewType: Int

    constructor(context: Context, selectorList: Playlist) {
        viewType = 0
        this.context = context
        selector = selectorList
        source = Playlist("MAIN", "Неизвестный")
        items = ArrayList()
        // Each mode passes this adapter and a different first argument to its dispatcher.
        clickListener = ClickDispatcher(4, this)
        imageLoader = (context as SkinProvider).skinMetrics
        placeholder = context.skin.getDrawable("extra_small_album_cover")
    }

    constructor(context: Context) {
        viewType = 1
        this.context = context
        items = ArrayList()
        val skin = (context as SkinProvider).skin
        clickListener = ClickDispatcher(12, this)
        source = ArrayList<Any>()
        placeholder = skin.getDrawable("big_album_cover_playlist")
        imageLoader = context.skinMetrics
    }

    override fun getItemCount(): Int {
        return when (viewType) {
            0 -> (source as Playlist).audios.size
            else -> items.size
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Assigned once in whichever branch runs: audio.cached in mode 0, and whether the photo is
        // non-empty in mode 1.
        val cachedImages: Boolean
        when (viewType) {
            0 -> {
                val h = holder as SelectViewHolder
                val binder = h.binder
                binder.position = position
                val currentAudio = (source as Playlist).getAudio(position)
                val userC = h.itemView
                // Every row shares one listener, and the row position travels in the view tag.
                userC.setOnClickListener(clickListener)
                userC.setTag(position)
                // The checkbox state is 1 when the selector's audios contain this audio by
                // equality and 0 otherwise; the list is searched on every bind.
                if ((selector as Playlist).audios.contains(currentAudio)) {
                    binder.setState(1, "checkbox")
                } else {
                    binder.setState(0, "checkbox")
                }
                binder.setText("labelTitle", currentAudio.title)
                binder.setText("labelArtist", currentAudio.artist)
                if (currentAudio.locked) {
                    binder.setText("labelTime", "\uD83D\uDD12")
                } else {
                    binder.setText("labelTime", currentAudio.duration)
                }
                val imgView = binder.findView("imageAudioSmall") as ImageView?
                if (imgView != null) {
                    val icSmall = placeholder
                    val imageLoader = imageLoader

                    cachedImages = currentAudio.cached
                    // Cached audio loads its cover by id unless the source is PHONE; otherwise the
                    // album's smallThumb is used when coverUrl is non-empty, and anything else
                    // gets the placeholder.
                    if (cachedImages) {
                        if ((source as Playlist).codeName == "PHONE") {
                            binder.setImage("imageAudioSmall", icSmall)
                        } else {
                            imageLoader.loadCached(icSmall, imgView, currentAudio.id, null)
                        }
                    } else if (currentAudio.album != null && !currentAudio.album?.coverUrl.isNullOrEmpty()) {
                        imageLoader.displayImageUrl(icSmall, imgView, currentAudio.album?.smallThumb!!, currentAudio.cacheKey)
                    } else {
                        binder.setImage("imageAudioSmall", icSmall)
                    }
                }
            }
            else -> {
                val h2 = holder as PlaylistViewHolder
                val list = items[position] as Playlist
                val title = list.title
                val binder2 = h2.binder
                binder2.setText("labelTitle", title)
                // The MAIN playlist gets a fixed author label; any other reads the owner of its
                // original playlist.
                if (list.codeName == "MAIN") {
                    binder2.setText("labelAuthorName", "Вся музыка")
                } else {
                    binder2.setText("labelAuthorName", list.original.owner.name)
                }
                // The label is cleared when year is 0 or less, so a reused view does not keep
                // another playlist's year.
                if (list.year > 0) {
                    binder2.setText("info_line_size", list.year.toString())
                } else {
                    binder2.setText("info_line_size", "")
                }
                val realPosition = position
                val userC2 = h2.itemView
                userC2.setTag(realPosition)
                userC2.setOnClickListener(clickListener)
                val imgView2 = binder2.findView("imageAudioBig") as ImageView?
                if (imgView2 != null) {
                    val icBig = placeholder
                    val thumbs = list.thumbs
                    val imageLoader = imageLoader

                    cachedImages = list.photo.isNotEmpty()
                    // A photo of "cache" or "phone" is not loaded and shows the placeholder; any
                    // other photo loads as an image keyed by list.key(). With no photo, any thumbs
                    // are combined into a collage.
                    if (cachedImages) {
                        if (list.photo == "cache") {
                            binder2.setImage("imageAudioBig", icBig)
                        } else if (list.photo == "phone") {
                            binder2.setImage("imageAudioBig", icBig)
                        } else {
                            imageLoader.load(icBig, imgView2, list.photo, list.key())
                        }
                    } else if (thumbs.size > 0) {
                        imageLoader.loadCollage(icBig, thumbs, list.key(), imgView2)
                    } else {
                        binder2.setImage("imageAudioBig", icBig)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): BaseViewHolder {
        return when (viewType) {
            0 -> {
                val binder = ActionBinder()
                val v = (context as SkinProvider).skin.assetStorage.inflate("playlist_audio_select.xml", parent, binder, false)
                // Created binders go into whichever list this mode does not use as data.
                items.add(binder)
                SelectViewHolder(v, binder)
            }
            else -> {
                val binder = ActionBinder()
                val v = (context as SkinProvider).skin.assetStorage.inflate("playlist_item_selector.xml", parent, binder, false)
                (source as ArrayList<ActionBinder>).add(binder)
                PlaylistViewHolder(v, binder)
            }
        }
    }

    /** Rebinds the row at position, e.g. after its selection toggled. */
    fun refreshItem(position: Int) = notifyItemChanged(position)
}
