/*
 * Feeds one of three row kinds into a list: artists, tracks or albums, with the kind fixed at
 * construction. The kind decides which holder onCreateViewHolder builds and which element type
 * onBindViewHolder casts items to. It also decides which code the shared click listener gets and
 * what the private context and placeholder properties hold. For artists, those two properties hold
 * the skinned cover drawable and the list of created binders. For the other kinds, they hold the
 * Context used for inflation and a plain colour drawable.
 */
package app.playlist

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.audio.model.CachedTrack
import app.image.ImageLoader
import app.list.AudioListAdapter
import app.list.ListHolder
import app.skin.ActionBinder
import app.skin.SkinnedBitmapDrawable
import app.skin.SkinProvider
import app.welritia.actions.ClickDispatcher
import app.ui2.ArtistItem
import sylario.lkmp.R

class ItemAdapter(
        private val viewType: Int,
        context: Context
) : AudioListAdapter()
{
    /**
     * Holds ArtistItem objects for the artist kind and CachedTrack objects for the others; binding
     * casts each element, so a wrong type throws ClassCastException.
     */
    @JvmField
    var items = ArrayList<Any>()
    /**
     * Built from the constructor parameter, because inside initialisers the name resolves to it
     * and the private context property declared lower down is not yet set.
     */
    val imageLoader = ImageLoader(context)

    /**
     * Every branch returns items.size, so the count does not depend on the kind.
     */
    override fun getItemCount() = when(viewType) {
        TYPE_ALBUMS -> items.size
        TYPE_TRACKS -> items.size
        TYPE_ARTISTS -> items.size
        else -> items.size
    }

    override fun onBindViewHolder(holder: ListHolder, position: Int) = when(viewType) {
        TYPE_ARTISTS -> {
            with (holder as ArtistHolder) {
                val item: ArtistItem = items[position] as ArtistItem
                val binder: ActionBinder = binder
                binder.setText("text", item.artistName)
                binder.setText("count", item.albums.size.toString())

                val view: ImageView = binder.findView("image") as ImageView
                // An artist with an empty cover URL never starts a load and only shows the skinned
                // cover.
                if (item.coverUrl.isNotEmpty()) {
                    // For the artist kind the context property holds the copied skin cover
                    // drawable, which is why this cast holds here.
                    imageLoader.displayImageUrl(context as SkinnedBitmapDrawable, view, item.coverUrl, item.coverKey)
                } else {
                    view.setImageDrawable(context as SkinnedBitmapDrawable)
                }
                // Stores the adapter position in the tag on every bind, since a recycled row still
                // carries the tag of its earlier position.
                itemView.tag = position
                itemView.setOnClickListener(clickListener)
            }
        }

        TYPE_TRACKS -> {
            with (holder as TrackHolder) {
                val album: CachedTrack = items[position] as CachedTrack
                title.text = album.title
                // The cache key is the track id as a string.
                imageLoader.displayImageUrl(placeholder as ColorDrawable, image, album.coverUrl, album.id.toString())

                itemView.tag = position
                itemView.setOnClickListener(clickListener)
            }
        }

        else -> {
            with (holder as AlbumHolder) {
                val album: CachedTrack = items[position] as CachedTrack
                title.text = album.title
                imageLoader.displayImageUrl(placeholder as ColorDrawable, image, album.coverUrl, album.id.toString())

                itemView.tag = position
                itemView.setOnClickListener(clickListener)
            }
        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup): ListHolder {

        return when(viewType) {
            TYPE_ARTISTS -> {
                val binder = ActionBinder()
                val v = (viewGroup.context as SkinProvider).getSkin().assetStorage.inflate(
                    "artist_list_item.xml", viewGroup, binder, false)
                (placeholder as ArrayList<ActionBinder>).add(binder)
                ArtistHolder(v, binder)
            }
            TYPE_TRACKS -> {
                val v = LayoutInflater.from(context as Context).inflate(R.layout.small_album_list_item, viewGroup, false)
                TrackHolder(v)
            }
            else -> {
                val v = LayoutInflater.from(context as Context).inflate(R.layout.small_album_list_item, viewGroup, false)
                AlbumHolder(v)
            }
        }
    }

    /**
     * Tracks get dispatcher code 7, albums 9, and artists and any other kind 2.
     */
    private val clickListener: View.OnClickListener = when(viewType) {
        TYPE_TRACKS -> ClickDispatcher(7, this)
        TYPE_ALBUMS -> ClickDispatcher(9, this)
        else -> ClickDispatcher(2, this)
    }

    var viewType2: ItemSelectListener? = null
    var orientedClickListener: ItemSelectListener?
        get() = viewType2
        set(value) { viewType2 = value }

    // Context for the inflated list types, the album cover placeholder for artists
    private val context = when(viewType) {
        TYPE_ALBUMS -> context
        TYPE_TRACKS -> context
        else -> {
            ((context as SkinProvider).getSkin().getDrawable("small_album_cover") as SkinnedBitmapDrawable).copy()
        }
    }

    // Colour placeholder for the list types, the created binders for artists
    private val placeholder = when(viewType) {
        TYPE_ALBUMS -> ColorDrawable()
        TYPE_TRACKS -> ColorDrawable()
        else -> ArrayList<ActionBinder>()
    }

    companion object {
        private const val TYPE_ARTISTS = 0
        private const val TYPE_TRACKS = 1
        private const val TYPE_ALBUMS = 2
    }

    // Accessors for the Java callers that do not read the field directly.
    fun getItems(): ArrayList<Any> = items

    /**
     * Swaps the list reference without notifying the adapter, so callers must notify after calling
     * it.
     */
    fun setItems(value: ArrayList<Any>) { items = value }
}
