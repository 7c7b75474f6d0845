/*
 * Shows the audios of one Playlist as skinned, swipeable rows and marks the one that is playing. A
 * position marker plus the paused and selected flags decide which row shows the playing state.
 * pause, resume, setSelectedPosition and the add and remove callbacks keep that marker in line and
 * rebind the rows they touch. moveItem reorders the list by adjacent swaps, following playOrder
 * when the list is shuffled or ordered, then hands the move to the listener. The context must
 * implement SkinProvider, and binding an unlocked row also casts it to Main.
 */
package app.playlist

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.audio.model.Audio
import app.audio.model.Playlist
import app.base.AudioListAdapter as BaseAudioListAdapter
import app.base.BaseViewHolder
import app.image.ImageLoader
import app.welritia.actions.RevealClickListener
import app.skin.ActionBinder
import app.skin.SkinProvider
import app.skin.SkinnedBitmapDrawable
import app.ui2.PlaylistActionsListener
import sylario.lkmp.Main
import sylario.lkmp.skinner.c.swipe.SwipeRevealLayout
import sylario.lkmp.skinner.c.swipe.ViewBinderHelper

class AudioListAdapter(private val context: Context, private val mRecyclerView: RecyclerView?) : BaseAudioListAdapter(), PlaylistAdapterApi, AudioAdapter {
    /**
     * Starts as a placeholder Playlist built here and is replaced through setCurrentList.
     */
    internal var currentList: Playlist = Playlist("MAIN", "Неизвестный")
    /**
     * Starts as the same object as currentList; selected compares the two by identity.
     */
    internal var pendingList: Playlist = currentList
    /**
     * True only when the shown list is the very object set as pending; with position it picks the
     * row that shows as playing.
     */
    internal var selected = false
    internal var listener: PlaylistActionsListener? = null
    /**
     * Index of the marked row; -1 means none. onItemAdded and onItemRemoved shift it as rows come
     * and go.
     */
    private var position = -1
    private var paused = false
    private val binderHelper: ViewBinderHelper = ViewBinderHelper()
    /**
     * Five listeners shared by every row, each built with this adapter and its own index; a row is
     * told apart by the position or binder passed with the listener at bind time.
     */
    private val playClick = ArtistRowClickListener(this, 0)
    private val downloadClick = ArtistRowClickListener(this, 1)
    private val addToMainClick = ArtistRowClickListener(this, 2)
    private val setNextClick = ArtistRowClickListener(this, 3)
    private val optionsClick = ArtistRowClickListener(this, 4)
    private val menuClick = RevealClickListener(2)
    private val mImageLoader: ImageLoader
    /**
     * Copied once from the skin and shared by every row as the cover placeholder.
     */
    private val smallCover: SkinnedBitmapDrawable
    private val holders = ArrayList<ActionBinder>()

    init {
        ArrayList<Any>()
        Audio.normalize("")
        Audio.normalize("")
        // The cast throws unless the context implements SkinProvider.
        mImageLoader = (context as SkinProvider).skinMetrics
        smallCover = (context.skin.getDrawable("small_album_cover") as SkinnedBitmapDrawable).copy()
        binderHelper.singleOpen = true
    }

    override fun pause() {
        paused = true
        // Only the marked row is rebound, so its play state switches to 0.
        this.notifyItemChanged(position)
    }

    override fun moveItem(fromIndex: Int, toIndex: Int) {
        // A drag is a chain of adjacent swaps: moving 1 to 3 swaps 1 with 2, then 2 with 3, so the
        // audio ends at 3 and the two between move up one. For a shuffled or ordered list, each
        // swap uses the indices that playOrder gives for those display positions.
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
        // The listener gets the display positions after the list has already been reordered.
        listener?.swapAudios(fromIndex, toIndex)
        observable.notifyItemMoved(fromIndex, toIndex)
        // Rebinding both ends refreshes their index label and the position held in their binders.
        this.notifyItemChanged(fromIndex)
        this.notifyItemChanged(toIndex)
    }

    override fun setSelectedPosition(pos: Int) {
        val oldPos = position
        position = pos
        // The old row is rebound to clear its playing flag, and the new row to set it when
        // selected is true.
        this.notifyItemChanged(oldPos)
        this.notifyItemChanged(pos)
    }

    override fun resume() {
        paused = false
        this.notifyItemChanged(position)
    }

    override fun getPosition(): Int {
        return position
    }

    override fun setPosition(pos: Int) {
        // Unlike setSelectedPosition, this rebinds no row.
        position = pos
    }

    override fun scrollToPosition(pos: Int) {
        // Does nothing when no RecyclerView was given.
        mRecyclerView?.e0(pos)
    }

    override fun getCurrentList(): Playlist {
        return currentList
    }

    override fun setListener(listener: PlaylistActionsListener) {
        this.listener = listener
    }

    override fun setCurrentList(list: Playlist) {
        // An equal list is ignored, so there is no rebind and selected stays as it is.
        if (currentList == list) return
        this.currentList = list
        notifyDataSetChanged()
        // notifyDataSetChanged only requests a later rebind, so the rows are bound with this
        // value.
        selected = currentList === pendingList
    }

    override fun setPendingList(field: Playlist) {
        pendingList = field
        // No rebind is requested, so rows keep their playing flag until they are next bound.
        selected = currentList === field
    }

    override fun getItemCount(): Int {
        return currentList.audios.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val h = holder as AudioViewHolder
        val binder = h.binder
        val swipe = binder.findView("SwipeRevealLayout") as SwipeRevealLayout?
        binder.position = position
        if (swipe != null) {
            // Each swipe layout is registered under its position and closed on every bind, so a
            // reused row does not keep the last item's open state.
            binderHelper.bind(swipe, position.toString())
            swipe.close(false)
        }
        val audio = currentList.getAudio(position)
        binder.setText("labelTitle", audio.title)
        binder.setText("labelArtist", audio.artist)
        binder.setText("labelIndex", (position + 1).toString())
        // Download progress replaces the duration: progress 42 shows as 42%, and a download that
        // has started at 0 shows 0%.
        if (audio.downloadProgress > 0 || audio.downloading) {
            binder.setText("labelTime", audio.downloadProgress.toString() + "%")
        } else {
            binder.setText("labelTime", audio.duration)
        }
        // A locked row shows a fixed symbol instead of the time, cannot be dragged open, and its
        // menu button goes to the options listener. Otherwise the global swipe setting chooses
        // between drag plus the reveal listener and the options listener.
        if (audio.locked) {
            binder.setText("labelTime", "\uD83D\uDD12")
            if (swipe != null) {
                swipe.setLockDrag(true)
            }
            binder.setMenuClick("btnShowMenu", optionsClick, binder)
        } else if ((context as Main).globalSettings.swipeEnabled) {
            if (swipe != null) {
                swipe.setLockDrag(false)
            }
            binder.setMenuClick("btnShowMenu", menuClick, binder)
        } else {
            if (swipe != null) {
                swipe.setLockDrag(true)
            }
            binder.setMenuClick("btnShowMenu", optionsClick, binder)
        }
        val cached = audio.cached
        binder.setFlag("isAudioCached", cached)
        binder.setFlag("isAudioCanRemove", cached)
        binder.setFlag("isAudioCanCached", !cached)
        // Rows of the PHONE list never offer removal, even when cached.
        if (currentList.codeName == "PHONE") {
            binder.setFlag("isAudioCanRemove", false)
        }
        binder.setFlag("isDetectArtistCard", !audio.artistCards.isEmpty())
        // Only the marked row of the selected list shows as playing.
        binder.setFlag("isThisAudioPlaying", selected && this.position == position)
        binder.setFlag("isAudioCanAddToMain", (currentList.generationCounter and 4) > 0)
        // 0 when paused, 1 otherwise.
        binder.setState(if (paused) 0 else 1, "currentAudioPlayState")
        // The play button gets the position and the others get the binder, whose position was set
        // above; download and remove share one listener.
        binder.setOnClick("btnPlayPauseCurrent", playClick, position)
        binder.setOnClick("btnDownload", downloadClick, binder)
        binder.setOnClick("btnRemove", downloadClick, binder)
        binder.setOnClick("btnAddToMain", addToMainClick, binder)
        binder.setOnClick("btnSetNextPlay", setNextClick, binder)
        binder.setOnClick("btnOptions", optionsClick, binder)
        val albumSmall = binder.findView("imageAudioSmall") as ImageView?
        if (albumSmall != null) {
            val cover = smallCover
            val imageLoader = mImageLoader
            // Cached audio loads its cover by id, except in the PHONE list, which shows the
            // placeholder; otherwise a non-empty album coverUrl loads smallThumb; anything else
            // shows the placeholder.
            if (audio.cached) {
                if (currentList.codeName == "PHONE") {
                    binder.setImage("imageAudioSmall", cover)
                } else {
                    imageLoader.loadCached(cover, albumSmall, audio.id, null)
                }
            } else if (audio.album != null && !audio.album?.coverUrl.isNullOrEmpty()) {
                imageLoader.displayImageUrl(cover, albumSmall, audio.album?.smallThumb!!, audio.cacheKey)
            } else {
                binder.setImage("imageAudioSmall", cover)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): BaseViewHolder {
        val binder = ActionBinder()
        // The parent's context must be a SkinProvider; each row gets its own ActionBinder.
        val v = (parent.context as SkinProvider).skin.assetStorage.inflate("audio_element_mini.xml", parent, binder, false)
        holders.add(binder)
        return AudioViewHolder(v, binder)
    }

    override fun onItemAdded(list: Playlist, pos: Int) {
        // A pos equal to the size is accepted only for an empty list's first item; the marker
        // moves up by one when the item lands at or before it.
        if (currentList == list && (currentList.audios.size > pos || pos == 0)) {
            // With the marker at 3, an insert at 2 or 3 moves it to 4, and an insert at 5 leaves
            // it at 3.
            if (pos <= position) position += 1
            notifyDataSetChanged()
        }
    }

    override fun onItemRemoved(list: Playlist?, pos: Int) {
        if (currentList == list) {
            // Removing the marked row resets the marker to 0 and clears selected. Removing an
            // earlier row shifts the marker down, so a marker at 5 with a removal at 2 becomes 4.
            if (position == pos) {
                position = 0
                selected = false
            } else if (position > pos) position -= 1
            notifyDataSetChanged()
        }
    }

    // The AudioAdapter names of the members above.
    override fun onPause() = pause()
    override fun onResume() = resume()
    override fun getSelectedPosition() = getPosition()
    override fun getVisiblePlaylist() = getCurrentList()
    override fun setController(listener: PlaylistActionsListener?) { this.listener = listener }
    override fun setPlaylist(playlist: Playlist) = setCurrentList(playlist)
    override fun setDefaultPlaylist(playlist: Playlist) = setPendingList(playlist)
    /**
     * A played playlist is handled as an insertion at that position: only the marker moves and the
     * rows rebind.
     */
    override fun onPlaylistPlayed(list: Playlist, position: Int) = onItemAdded(list, position)

    override fun hasItems(): Boolean {
        return currentList.audios.isNotEmpty()
    }
}
