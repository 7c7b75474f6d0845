/*
 * Shows the play queue as rows that can be reordered, and keeps the playing row in step when items
 * move. queue feeds every row, while currentIndex and the isPlaying and isPaused flags decide how
 * each row shows play state. moveItem moves an audio by swapping neighbours one step at a time. It
 * then moves the listener activity adapter's currentIndex, and the provider's playback position
 * when the provider is playing that same Playlist object. updateEmptyState switches between
 * emptyView and the list; it runs once in init and afterwards only when called.
 */
package app.playlist

import B.B_2
import B.L_2
import B.l0_2
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.audio.model.Audio
import app.audio.model.Playlist
import app.image.ImageLoader
import app.welritia.actions.ClickDispatcher
import app.welritia.actions.PlayerEventListener
import app.skin.ActionBinder
import app.skin.SkinManager
import app.skin.SkinProvider
import sylario.lkmp.skinner.c.swipe.ViewBinderHelper

class QueueAdapter(context: Context, val recyclerView: RecyclerView, val emptyView: View?) : L_2(), PlaylistAdapterApi {
    /**
     * Together with currentIndex, this decides which row t marks as isThisAudioPlaying.
     */
    var isPlaying = false
    var isPaused = false
    var callback: PlaylistEditHandler? = null
    var listener: PlayerEventListener? = null
    var touchHelper: B_2? = null
    /**
     * This property wraps listener, so both names read and write the same value.
     */
    var eventListener: PlayerEventListener?
        get() = listener
        set(value) { listener = value }
    @JvmField
    var queue: Playlist
    /**
     * Starts as the same Playlist object as queue.
     */
    var displayQueue: Playlist
    @JvmField
    var currentIndex: Int
    val clickListener: ClickDispatcher
    val imageLoader: ImageLoader
    val res: SkinManager
    var placeholderCover: Drawable?
    val holders: ArrayList<ActionBinder>

    init {
        val playlist = Playlist("MAIN", "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u044b\u0439")
        queue = playlist
        displayQueue = playlist
        currentIndex = -1
        val helper = ViewBinderHelper()
        clickListener = ClickDispatcher(5, this)
        val skin = context as SkinProvider
        imageLoader = skin.imageLoader()
        helper.singleOpen = true
        StateListDrawable()
        // This call must come after queue is assigned, because it reads queue.audios.
        updateEmptyState()
        res = skin.skinManager()
        placeholderCover = res.getDrawable("extra_small_album_cover")
        holders = ArrayList()
    }

    /**
     * Moving down swaps neighbours forward. For example, moving 2 to 5 swaps (2,3), (3,4) and
     * (4,5), so the item ends at 5 and the rows from 3 to 5 shift up by one.
     */
    override fun moveItem(fromPosition: Int, toPosition: Int) {
        val current = queue
        // A queue that is neither ordered nor shuffled swaps audios by row index directly.
        if (!current.ordered && !current.shuffled) {
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    queue.swapAudios(i, i + 1)
                }
            } else {
                // Moving up walks backward; for example, moving 5 to 2 swaps (5,4), (4,3) and
                // (3,2).
                for (i in fromPosition downTo toPosition + 1) {
                    queue.swapAudios(i, i - 1)
                }
            }
        } else if (fromPosition < toPosition) {
            // A sorted or shuffled queue swaps through its play order
            for (i in fromPosition until toPosition) {
                queue.swapAudios(queue.playOrder[i], queue.playOrder[i + 1])
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                queue.swapAudios(queue.playOrder[i], queue.playOrder[i - 1])
            }
        }
        // Keeps the playing index on the moved item
        val listener = this.listener
        if (listener != null) {
            val activity = listener.activity
            // The !! throws if the listener's activity has no listAdapter.
            if (fromPosition == activity.listAdapter!!.currentIndex) {
                activity.listAdapter!!.setCurrentIndex(toPosition)
                val playing = activity.provider?.playbackState()?.playlist
                // The playback position follows only when the provider is playing this exact
                // Playlist object, because the check uses reference equality.
                if (playing === activity.listAdapter!!.queue) {
                    activity.provider?.playbackState()?.position = toPosition
                }
            } else {
                // A playing row inside the moved range shifts one slot toward fromPosition.
                val playingIndex = activity.listAdapter!!.currentIndex
                // For example, moving 2 to 5 while index 4 is playing gives 3, and moving 5 to 2
                // while index 3 is playing gives 4. A playing index outside the moved range gives
                // -1.
                val shifted = if (fromPosition < toPosition && playingIndex in (fromPosition + 1)..toPosition) {
                    playingIndex - 1
                } else if (fromPosition > toPosition && playingIndex in toPosition until fromPosition) {
                    playingIndex + 1
                } else {
                    -1
                }
                // A value of -1 means the playing row did not shift, so the index and the playback
                // position stay as they are.
                if (shifted != -1) {
                    activity.listAdapter!!.setCurrentIndex(shifted)
                    val playing = activity.provider?.playbackState()?.playlist
                    if (playing === activity.listAdapter!!.queue) {
                        activity.provider?.playbackState()?.position = shifted
                    }
                }
            }
        }
        println("FROM:$fromPosition TO:$toPosition")
        a.b(fromPosition, toPosition)
        s(fromPosition)
        s(toPosition)
    }

    override fun q(): Int {
        return queue.audios.size
    }

    override fun t(holder: l0_2, position: Int) {
        val valueAction = holder as ValueAction
        val frame = valueAction.binder
        frame.position = position
        val audio = queue.getAudio(position)
        frame.setText("labelTitle", audio.title)
        frame.setText("labelArtist", audio.artist)
        val plays = audio.plays
        // Positive plays, or any hidden audio, show plays as a percent, so plays 40 shows "40%".
        // Otherwise a locked audio shows a fixed symbol string, and any other audio shows its
        // duration.
        if (plays <= 0 && !audio.hidden) {
            if (audio.locked) {
                frame.setText("labelTime", "\uD83D\uDD12")
            } else {
                frame.setText("labelTime", audio.duration)
            }
        } else {
            frame.setText("labelTime", "$plays%")
        }
        // The index label counts from 1, so position 0 shows 1.
        frame.setText("labelIndex", (position + 1).toString())
        // Only the row at currentIndex shows as playing, and only while isPlaying is true.
        frame.setFlag("isThisAudioPlaying", isPlaying && currentIndex == position)
        // The play state is 1 while not paused and 0 while paused.
        frame.setInt(if (!isPaused) 1 else 0, "currentAudioPlayState")
        frame.setClick("btnPlayPauseCurrent", clickListener, position.toString())
        val grabView = frame.find("btnTouchMoveItem")
        grabView?.setOnTouchListener(AnimateType(this, valueAction, 1))
        val imgView = frame.find("imageAudioSmall") as ImageView?
        if (imgView != null) {
            if (audio.smallCoverCached) {
                // A queue with code name PHONE uses the placeholder even when a small cover is
                // cached. Other queues load the cached image keyed by the audio id.
                if (queue.codeName == "PHONE") {
                    frame.setImage("imageAudioSmall", placeholderCover)
                } else {
                    imageLoader.displayCachedImage(placeholderCover, imgView, audio.id.toString(), null)
                }
            } else {
                val album = audio.album
                if (album != null) {
                    // An album with a null or empty cover URL falls through to the placeholder.
                    val coverUrl = album.coverUrl
                    if (coverUrl != null && coverUrl.length > 0) {
                        imageLoader.displayImageUrl(placeholderCover, imgView, coverUrl, audio.cacheKey)
                        // Returning here skips the placeholder assignment below once a URL load
                        // has started.
                        return
                    }
                }
                frame.setImage("imageAudioSmall", placeholderCover)
            }
        }
    }

    override fun u(parent: ViewGroup): l0_2 {
        val b = ActionBinder()
        val view = (parent.context as SkinProvider).skin.assetStorage.inflateView("playlist_audio_element_small.xml", parent, b, false)
        holders.add(b)
        return ValueAction(view, b)
    }

    /**
     * With no emptyView the list is always shown. Otherwise an empty queue shows emptyView and
     * hides the list, and a non-empty queue does the reverse.
     */
    fun updateEmptyState() {
        val list: View = recyclerView
        val empty = emptyView
        if (empty != null) {
            if (queue.audios.size == 0) {
                empty.setVisibility(0)
                list.setVisibility(8)
            } else {
                empty.setVisibility(8)
                list.setVisibility(0)
            }
        } else {
            list.setVisibility(0)
        }
    }

    /**
     * Passes the previous index and then the new one to s. For example, moving from 3 to 7 calls
     * s(3) then s(7), and a previous value of -1 is passed as it is.
     */
    fun setCurrentIndex(index: Int) {
        val previous = currentIndex
        currentIndex = index
        s(previous)
        s(index)
    }

    /** Rebinds the row at index, e.g. the playing one after a play/pause change. */
    fun notifyCurrentChanged(index: Int) = s(index)
}
