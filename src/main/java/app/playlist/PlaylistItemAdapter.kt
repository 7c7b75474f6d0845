/*
 * Binds playlists into list rows showing title, author, year and cover, and routes taps to two
 * optional edit handlers. Each row view, and each row's options button, is tagged with the adapter
 * position. PlaylistClickListener passes that position to clickListener for a row tap and to
 * longClickListener for the options button. items is a public mutable list, so code that changes
 * it must also notify the adapter.
 */
package app.playlist

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import app.audio.model.Playlist
import app.image.ImageLoader
import app.layout.AudioListAdapter
import app.layout.ItemViewHolder
import app.skin.ActionBinder
import app.skin.SkinProvider
import app.skin.SkinnedBitmapDrawable

class PlaylistItemAdapter(private val context: Context) : AudioListAdapter() {

    var items = ArrayList<Playlist>()
    /**
     * Taken from the skin in init and then replaced by its copy(), which every row uses as its
     * fallback cover.
     */
    private var defaultCover: SkinnedBitmapDrawable
    private val holders = ArrayList<ActionBinder>()
    private lateinit var imageLoader: ImageLoader
    private val optionsListener = PlaylistClickListener(this, 0)
    private val itemClickListener = PlaylistClickListener(this, 1)
    var clickListener: PlaylistEditHandler? = null
    var longClickListener: PlaylistEditHandler? = null

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        val title = item.title
        val binder = (holder as PlaylistItemHolder).binder
        binder.setTextIfChanged("labelTitle", title)
        if (item.codeName == "MAIN") {
            binder.setTextIfChanged("labelAuthorName", "Вся музыка")
        } else {
            // Unlike PlaylistAdapter, this has no fallback label for an empty author name.
            binder.setTextIfChanged("labelAuthorName", item.original.author.name)
        }
        // A year of 0 or below clears the field, so a reused row does not keep the previous
        // playlist's year.
        if (item.year > 0) {
            binder.setTextIfChanged("info_line_size", item.year.toString())
        } else {
            binder.setTextIfChanged("info_line_size", "")
        }
        val itemView = holder.itemView
        // The Int position is the tag that PlaylistClickListener reads back.
        itemView!!.tag = position
        itemView.setOnClickListener(itemClickListener)
        binder.setOnClickWithTag("options", optionsListener, position)
        val coverImage = binder.findView("imageAudioBig") as ImageView?
        if (coverImage != null) {
            val photo = item.photo
            val cover = defaultCover
            if (photo.length > 0) {
                // Photos "cache" and "phone" both use the default cover, as does an empty photo
                // with no thumbs.
                if (item.photo == "cache") {
                    binder.setBackground("imageAudioBig", cover)
                } else if (item.photo == "phone") {
                    binder.setBackground("imageAudioBig", cover)
                } else {
                    // Loaded images are keyed by key(), as in PlaylistAdapter.
                    imageLoader.displayImageUrl(cover, coverImage, item.photo, item.key())
                }
            } else if (item.thumbs.size > 0) {
                imageLoader.displayImageList(cover, item.thumbs, item.key(), coverImage)
            } else {
                binder.setBackground("imageAudioBig", cover)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ItemViewHolder {
        val binder = ActionBinder()
        val itemView = (context as SkinProvider).getSkin().assetStorage.inflate("playlist_item_list.xml", parent, binder, false)
        holders.add(binder)
        return PlaylistItemHolder(itemView, binder)
    }

    init {
        defaultCover = (context as SkinProvider).getSkin().getDrawable("small_album_cover") as SkinnedBitmapDrawable
        defaultCover = defaultCover.copy()
        // context.skinMetrics resolves through the smart cast left by the SkinProvider cast above.
        imageLoader = context.skinMetrics
    }
}
