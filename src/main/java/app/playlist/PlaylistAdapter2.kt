/*
 * Binds the audios of one playlist into swipeable skinned rows and keeps the playing-row highlight
 * in step with playback and list edits. Rows are inflated from the skin, and every binder is kept
 * in boundHolders so a skin change can refresh them all. Each row's buttons are wired to shared
 * PlaylistRowClickListener instances that read the binder or position back from the clicked view.
 * The highlight shows only while the shown playlist is the same object as the pending one and
 * selectedPosition matches the row. The setter, removal, move and pause methods update those
 * values and request rebinds.
 */
package app.playlist

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.audio.model.Audio
import app.audio.model.Playlist
import app.image.ImageLoader
import app.list.AudioListAdapter
import app.list.ListHolder
import app.welritia.actions.RevealClickListener
import app.playlist.PlaylistRowClickListener.Companion.ACT_ADD_TO_MAIN
import app.playlist.PlaylistRowClickListener.Companion.ACT_MENU
import app.playlist.PlaylistRowClickListener.Companion.ACT_OPTIONS
import app.playlist.PlaylistRowClickListener.Companion.ACT_PLAY_PAUSE
import app.playlist.PlaylistRowClickListener.Companion.ACT_SET_NEXT
import app.skin.ActionBinder
import app.skin.SkinManager
import app.skin.SkinProvider
import app.skin.SkinnedBitmapDrawable
import app.ui2.PlaylistActionsListener
import sylario.lkmp.Main
import sylario.lkmp.skinner.c.swipe.SwipeRevealLayout
import sylario.lkmp.skinner.c.swipe.ViewBinderHelper

open class PlaylistAdapter2(
        context: Context,
        private val recyclerView: RecyclerView?,
        view: View?
) : AudioListAdapter(), PlaylistAdapterApi, AudioAdapter
{
    @JvmField
    internal var playlist = Playlist("MAIN", "Неизвестный")
    private val spareList = ArrayList<Any>()
    private val blankAudio = Audio.create("")
    private val spareAudio = Audio.create("")
    // Starts as the same object as playlist, though isCurrentPlaylist stays false until
    // setPlaylist or setDefaultPlaylist recomputes it.
    internal var pendingPlaylist = playlist

    // -1 means no row is selected; otherwise it is a row index into the shown playlist.
    @JvmField
    var selectedPosition = -1
    internal var controller: PlaylistActionsListener? = null
    private var isPaused = false
    internal var isCurrentPlaylist = false
    private val binderHelper = ViewBinderHelper()

    private val playPauseListener = PlaylistRowClickListener(this, ACT_PLAY_PAUSE)
    private val menuItemListener = PlaylistRowClickListener(this, ACT_MENU)
    private val addToMainListener = PlaylistRowClickListener(this, ACT_ADD_TO_MAIN)
    private val setNextListener = PlaylistRowClickListener(this, ACT_SET_NEXT)
    private val optionsListener = PlaylistRowClickListener(this, ACT_OPTIONS)
    // Used for the menu button only when swiping is enabled and the audio is not locked.
    private val selectionListener = RevealClickListener(1)

    private val context: Context = context
    private val imageLoader: ImageLoader = (context as SkinProvider).getSkinMetrics()
    private val resourceManager: SkinManager = context.getSkin()
    private var albumCover = (resourceManager.getDrawable("small_album_cover") as SkinnedBitmapDrawable).copy()
    internal val boundHolders = ArrayList<ActionBinder>()

    init {
        // Lets only one swipe row be open at a time.
        binderHelper.singleOpen = true
        recyclerView?.setHasFixedSize(true)
    }

    override fun getItemCount(): Int {
        return playlist.audios.size
    }

    override fun onBindViewHolder(holder: ListHolder, position: Int) = with (holder as AudioHolder) {
        val binder: ActionBinder = binder
        val swipe = binder.findView("SwipeRevealLayout") as SwipeRevealLayout?

        binder.position = position
        if (swipe != null) {
            // Keys the swipe state by position and closes an open row without animation, so a
            // recycled view does not show another row's revealed actions.
            binderHelper.bind(swipe, position.toString())
            if (swipe.state == SwipeRevealLayout.STATE_OPEN) {
                swipe.close(false)
            }
        }

        val audio = playlist.getAudio(position)
        binder.setText("labelTitle", audio.title)
        binder.setText("labelArtist", audio.artist)
        binder.setText("labelIndex", (position + 1).toString())
        // Shows a percentage instead of the duration while downloading or once progress is above
        // zero.
        if (audio.downloadProgress > 0 || audio.isDownloading) {
            binder.setText("labelTime", "${audio.downloadProgress}%")
        } else {
            binder.setText("labelTime", audio.duration)
        }

        // A locked audio overrides the time text with the lock marker; locked rows and rows with
        // swiping disabled get the options listener with drag locked.
        if (audio.isLocked) {
            binder.setText("labelTime", "\uD83D\uDD12")
            swipe?.setLockDrag(true)
            binder.setMenuClick("btnShowMenu", optionsListener, binder)

        } else if ((context as Main).getSettings().swipeEnabled) {
            swipe?.setLockDrag(false)
            binder.setMenuClick("btnShowMenu", selectionListener, binder)

        } else {
            swipe?.setLockDrag(true)
            binder.setMenuClick("btnShowMenu", optionsListener, binder)
        }

        val isAudioCached = audio.isCached
        binder.setFlag("isAudioCached", isAudioCached)
        binder.setFlag("isAudioCanRemove", isAudioCached)
        binder.setFlag("isAudioCanCached", !isAudioCached)
        // Cached audios can normally be removed, but never in the PHONE playlist.
        if (playlist.codeName == "PHONE") {
            binder.setFlag("isAudioCanRemove", false)
        }

        binder.setFlag("isDetectArtistCard", audio.artistCards.isNotEmpty())
        binder.setFlag("isThisAudioPlaying", isCurrentPlaylist && selectedPosition == position)
        // Tests the bit with value 4 in count: 5 and 4 gives 4, so the flag is true; 3 and 4 gives
        // 0, so false.
        binder.setFlag("isAudioCanAddToMain", (playlist.count and 4) > 0)
        binder.setInt(if (isPaused) 0 else 1, "currentAudioPlayState")

        // The play button's tag is the Int position while the other buttons get the binder;
        // PlaylistRowClickListener casts the tag to match.
        binder.setClick("btnPlayPauseCurrent", playPauseListener, position)
        binder.setClick("btnDownload", menuItemListener, binder)
        binder.setClick("btnRemove", menuItemListener, binder)
        binder.setClick("btnAddToMain", addToMainListener, binder)
        binder.setClick("btnSetNextPlay", setNextListener, binder)
        binder.setClick("btnOptions", optionsListener, binder)

        val view = binder.findView("imageAudioSmall") as ImageView?
        if (view != null) {
            // Cached audios load their cover by audio id, except in PHONE where the skin cover is
            // shown; uncached ones need an album with a non-empty cover URL.
            if (audio.isCached) {
                val type = playlist.codeName
                if (type == "PHONE") {
                    binder.setImage("imageAudioSmall", albumCover)
                } else {
                    imageLoader.displayCachedImage(albumCover, view, audio.id, null)
                }
            } else {
                val album = audio.album
                if (album != null) {
                    // An album with a null or empty cover URL falls through to the placeholder.
                    val coverUrl = album.coverUrl
                    if (coverUrl != null && coverUrl.isNotEmpty()) {
                        imageLoader.displayImageUrl(albumCover, view, coverUrl, audio.cacheKey)
                    } else {
                        binder.setImage("imageAudioSmall", albumCover)
                    }
                } else {
                    binder.setImage("imageAudioSmall", albumCover)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): AudioHolder {
        val binder = ActionBinder()
        val v: View = (parent.context as SkinProvider).getSkin().assetStorage.inflate(
            "playlist_audio_element.xml", parent,  binder, false
        )
        // Every created binder is kept so refreshAlbumCover can reach it; the list only grows.
        boundHolders.add(binder)
        return AudioHolder(v, binder)
    }

    override fun getVisiblePlaylist(): Playlist {
        return playlist
    }

    override fun setPlaylist(newPlaylist: Playlist) {
        playlist = newPlaylist
        notifyDataSetChanged()
        // Recomputed by reference after the new playlist is set; RecyclerView rebinds on a later
        // layout pass, so rows see this value.
        isCurrentPlaylist = playlist === pendingPlaylist
    }

    override fun setDefaultPlaylist(field: Playlist) {
        pendingPlaylist = field
        isCurrentPlaylist = playlist === field
    }

    override fun setSelectedPosition(position: Int) {
        val previous = selectedPosition
        selectedPosition = position
        // Both the old and the new row are rebound so the highlight moves.
        notifyItemChanged(previous)
        notifyItemChanged(position)
    }

    override fun setPosition(position: Int) {
        // Unlike setSelectedPosition, this notifies nothing, so rows show the new value only when
        // next bound.
        selectedPosition = position
    }

    override fun scrollToPosition(position: Int) {
        recyclerView?.e0(position)
    }

    override fun getSelectedPosition(): Int {
        return selectedPosition
    }

    override fun setController(listener: PlaylistActionsListener?) {
        controller = listener
    }

    override fun onItemMove(from: Int, to: Int) {
        // When shuffled or ordered, row indices are translated through playOrder before each swap;
        // otherwise they are swapped directly.
        if (playlist.shuffled || playlist.ordered) {
            // Moving down bubbles the item one step at a time: from 1 to 3 swaps entries 1 and 2,
            // then 2 and 3.
            if (from < to) {
                for (index in from until to) {
                    val current = playlist.playOrder[index]
                    val next: Int = playlist.playOrder[index + 1]
                    playlist.swapAudios(current, next)
                }
            } else {
                // Moving up walks index from from down to to + 1, each time swapping with the
                // entry above; when from equals to, stop exceeds from and nothing is swapped.
                val stop = to + 1
                if (stop <= from) {
                    var index = from
                    while (true) {
                        playlist.swapAudios(
                            playlist.playOrder[index], playlist.playOrder[index - 1]
                        )
                        if (index == stop) {
                            break
                        }
                        index--
                    }
                }
            }
        } else if (from < to) {
            for (index in from until to) {
                playlist.swapAudios(index, index + 1)
            }
        } else {
            val stop = to + 1
            if (stop <= from) {
                var index = from
                while (true) {
                    // From 3 to 1, stop is 2: swaps 3 with 2, then 2 with 1, then breaks.
                    playlist.swapAudios(index, index + -1)
                    if (index == stop) {
                        break
                    }
                    index--
                }
            }
        }

        val listener = controller
        if (listener != null) {
            // The controller gets the row endpoints, not the indices translated through playOrder.
            listener.swapAudios(from, to)
        }
        // Only the two endpoint rows are rebound after the move is announced.
        notifyItemMoved(from, to)
        notifyItemChanged(from)
        notifyItemChanged(to)
    }

    override fun onPause() {
        isPaused = true
        notifyItemChanged(selectedPosition)
    }

    override fun onResume() {
        isPaused = false
        notifyItemChanged(selectedPosition)
    }

    override fun onItemRemoved(list: Playlist, position: Int) {
        // Compared with ==, unlike the === checks used for the current-playlist flag.
        if (playlist == list) {
            var current = selectedPosition
            // Removing the selected row resets selection to 0 and clears the flag; removing an
            // earlier row shifts it, so 5 becomes 4 when row 2 goes.
            if (current == position) {
                selectedPosition = 0
                isCurrentPlaylist = false
            } else if (current > position) {
                current--
                selectedPosition = current
            }
            notifyDataSetChanged()
        }
    }

    override fun onPlaylistPlayed(list: Playlist, position: Int) {
        if (playlist == list) {
            // Accepts positions inside the list, or 0 even for an empty list, and shifts a
            // selection at or after the position: selection 3 with position 1 becomes 4.
            if ((playlist.audios.size > position || position == 0)) {
                if (position <= selectedPosition) selectedPosition++
                notifyDataSetChanged()
            }
        }
    }

    override fun hasItems(): Boolean {
        return (playlist.audios.isNotEmpty())
    }

    override fun moveItem(from: Int, to: Int) = onItemMove(from, to)

    fun applySkin() = refreshAlbumCover()

    fun refreshAlbumCover() {
        // Takes a fresh copy of the skin cover, then asks every binder ever created to refresh.
        albumCover = (resourceManager.getDrawable("small_album_cover") as SkinnedBitmapDrawable).copy()
        boundHolders.forEach { holder ->
            holder.refresh()
        }
    }
}
