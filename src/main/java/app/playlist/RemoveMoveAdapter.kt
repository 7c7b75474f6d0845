/*
 * Shows a playlist's audios as editable rows, each with a remove button and a drag handle.
 * moveItem reorders currentList by the same play-order-aware adjacent swaps as the player list and
 * reports the move through the adapter's own notifications. The remove button's shared
 * ClickDispatcher carries the Audio itself as the view tag. The drag handle gets an AnimateType
 * touch listener built with the row's holder, and covers load with a shared small placeholder.
 */
package app.playlist

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import app.audio.model.Playlist
import app.base.AudioListAdapter as BaseAudioListAdapter
import app.base.BaseViewHolder
import androidx.recyclerview.widget.ItemTouchHelper
import app.image.ImageLoader
import app.welritia.actions.ClickDispatcher
import app.skin.ActionBinder
import app.skin.SkinProvider

class RemoveMoveAdapter(private val context: Context) : BaseAudioListAdapter(), PlaylistAdapterApi {
    @JvmField
    internal var currentList: Playlist = Playlist("MAIN", "Неизвестный")
    var listener: PlaylistEditHandler? = null
    /** The adapter's observers, told of changes through the adapter's own notify calls. */
    @JvmField
    val observable: RemoveMoveAdapter = this
    var touchHelper: ItemTouchHelper? = null
    /**
     * One listener serves every remove button, and the clicked audio arrives in the view's tag.
     */
    private val removeClick = ClickDispatcher(3, this)
    private val imageLoader: ImageLoader
    private val placeholder: Drawable
    private val holders = ArrayList<ActionBinder>()


    init {
        val skin = (context as SkinProvider).skin
        imageLoader = context.skinMetrics
        placeholder = skin.getDrawable("extra_small_album_cover")
    }

    /**
     * Adjacent swaps again: moving 4 to 2 swaps 4 with 3, then 3 with 2. Unlike the player list,
     * no listener is told of the move.
     */
    override fun moveItem(fromIndex: Int, toIndex: Int) {
        if (currentList.shuffled || currentList.ordered) {
            if (fromIndex < toIndex) {
                for (i in fromIndex until toIndex) {
                    currentList.swapAudios(currentList.playOrder[i], currentList.playOrder[i + 1])
                }
            } else if (fromIndex > toIndex) {
                for (i in fromIndex downTo toIndex + 1) {
                    currentList.swapAudios(currentList.playOrder[i], currentList.playOrder[i - 1])
                }
            }
        } else if (fromIndex < toIndex) {
            for (i in fromIndex until toIndex) {
                currentList.swapAudios(i, i + 1)
            }
        } else if (fromIndex > toIndex) {
            for (i in fromIndex downTo toIndex + 1) {
                currentList.swapAudios(i, i - 1)
            }
        }
        observable.notifyItemMoved(fromIndex, toIndex)
        // Both ends are rebound so their binders hold their new positions.
        this.notifyItemChanged(fromIndex)
        this.notifyItemChanged(toIndex)
    }

    override fun getItemCount(): Int {
        return currentList.audios.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val h = holder as AuthResult
        val binder = h.binder
        binder.position = position
        val currentAudio = currentList.getAudio(position)
        binder.setText("labelTitle", currentAudio.title)
        binder.setText("labelArtist", currentAudio.artist)
        if (currentAudio.locked) {
            binder.setText("labelTime", "\uD83D\uDD12")
        } else {
            binder.setText("labelTime", currentAudio.duration)
        }
        // This view is used without a null check, so the layout must contain btnRemoveItem.
        val removeBtn = binder.findView("btnRemoveItem")
        removeBtn.setOnClickListener(removeClick)
        // The tag is the Audio itself, not the row position.
        removeBtn.setTag(currentAudio)
        val dragger = binder.findView("btnTouchMoveItem")
        // A new touch listener holding this row's holder is made on every bind.
        if (dragger != null) dragger.setOnTouchListener(AnimateType(this, h, 0))
        val albumSmall = binder.findView("imageAudioSmall") as ImageView?
        if (albumSmall != null) {
            val cover = placeholder
            val imageLoader = imageLoader
            // Cached audio loads by id unless the list is PHONE; otherwise a non-empty album
            // coverUrl loads smallThumb; anything else shows the placeholder.
            if (currentAudio.cached) {
                if (currentList.codeName == "PHONE") {
                    binder.setImage("imageAudioSmall", cover)
                } else {
                    imageLoader.loadCached(cover, albumSmall, currentAudio.id, null)
                }
            } else if (currentAudio.album != null && !currentAudio.album?.coverUrl.isNullOrEmpty()) {
                imageLoader.displayImageUrl(cover, albumSmall, currentAudio.album?.smallThumb!!, currentAudio.cacheKey)
            } else {
                binder.setImage("imageAudioSmall", cover)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): BaseViewHolder {
        val binder = ActionBinder()
        val v = (context as SkinProvider).skin.assetStorage.inflate("playlist_audio_remove_move.xml", parent, binder, false)
        holders.add(binder)
        return AuthResult(v, binder)
    }
}
