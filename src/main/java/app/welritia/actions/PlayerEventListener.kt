/*
 * Reacts to player service events by updating the Main screen: the track list adapter, filter
 * controller, time labels, cover images and play/pause state. It also adds audio records to the
 * server's pending batch. Main is the only shared state: every handler reads or writes its fields,
 * and most dereference listAdapter with !!, so these callbacks need Main to have created it first.
 * Loader progress codes become MainTask steps run on the "initApp" queue. The helpers at the end
 * map putString and putBoolean onto ActionBinder setters and build cover cache keys.
 */
package app.welritia.actions

import app.skin.ActionBinder
import android.text.TextUtils
import android.view.View
import app.artist.LoadCallback
import app.audio.model.Audio
import app.audio.model.Playlist
import app.layout.PrefsStore
import app.util.JsonUtils
import kotlin.math.min
import sylario.lkmp.Main
import sylario.lkmp.service.IBasePlayerEvents
import sylario.lkmp.skinner.c.designGroup
import sylario.lkmp.space.http.PostParams

class PlayerEventListener(val main: Main) : IBasePlayerEvents, LoadCallback {

    override fun onProgress(code: Int) {
        // Step 8 is queued on every progress report. Code 5 then wipes preferences and restarts
        // the activity, and code 10 also queues step 7; any other code gets only step 8.
        main.loaderQueue.runTask("initApp", MainTask(main, 8))
        when (code) {
            5 -> {
                shareSafeApp()
            }
            10 -> {
                main.loaderQueue.runTask("initApp", MainTask(main, 7))
            }
        }
    }

    override fun onStart() {
        println("TTime::startLoadMainPlaylist:Complete")
        main.loaderQueue.runTask("initApp", MainTask(main, 10))
        // Step 10 is queued before the first main-playlist loader starts.
        main.loaderQueue.startLoader("firstLoaderMainPlaylist")
    }

    override fun onFinish() {
        main.loaderQueue.runTask("initApp", MainTask(main, 9))
    }

    override fun onChangePlaylistOrder(sender: Any?, playlist: Playlist, playlistPosition: Int) {
        // The component that caused the reorder is skipped so it is not refreshed for its own
        // change. The other one is updated only if it holds this same playlist instance, compared
        // by identity rather than equality.
        if (sender !== main.listAdapter) {
            if (main.listAdapter!!.queue === playlist) {
                main.listAdapter?.currentIndex = playlistPosition
                main.listAdapter?.refresh()
            }
        }
        if (sender !== main.filterController) {
            if (main.filterController!!.playlist === playlist) {
                main.filterController?.selectedPosition = playlistPosition
                main.filterController?.refresh()
            }
        }
        // Runs after both views are updated, whichever one sent the event.
        main.toggleShuffle()
    }

    override fun onProgressPlaying(timePos: Int, timeLength: Int) {
        main.getActionController().putString("labelTimeStartCurrent", JsonUtils.formatTime(timePos))
        main.getActionController().putString("labelTimeEndCurrent", JsonUtils.formatTime(timeLength))
    }

    override fun onError(code: Int, message: String?) {
        main.showToast("Ошибка:" + message)
    }

    override fun onChangeAudioPosition(playlist: Playlist, audio: Audio, playlistPosition: Int) {
        // The adapter is rebound only when a different playlist instance starts playing; a track
        // change inside the current queue skips this block.
        if (main.listAdapter!!.queue !== playlist) {
            main.listAdapter!!.queue = playlist
            main.listAdapter!!.updateEmptyState()
            main.listAdapter!!.refresh()
            main.listAdapter!!.isPlaying = main.listAdapter!!.queue === main.listAdapter!!.displayQueue
            main.listAdapter!!.displayQueue = playlist
            main.listAdapter!!.isPlaying = main.listAdapter!!.queue === playlist
        }
        // The scroll target is two rows past the current one, capped at the last item, and for the
        // first five positions it is the current row. With 20 audios, position 10 gives min(19,
        // 12) = 12, position 18 gives 19 and position 3 gives 3.
        var f = min(playlist.audios.size - 1, playlistPosition + 2)
        if (playlistPosition < 5) f = playlistPosition
        main.listAdapter!!.currentIndex = playlistPosition
        main.recyclerTertiary!!.scrollToPosition(f)
        // This is checked before currentPlaylist is overwritten below, so the player container is
        // hidden only when the previous value was defaultVersionInfo.
        if (main.currentPlaylist == main.defaultVersionInfo) {
            JsonUtils.hide(main.playerContainer.target as View)
        }
        main.currentPlaylist = audio
        main.updateSwipeAction()

        // Update the big and small cover images for the new audio
        val holder = main.searchFragmentHolder
        if (holder != null) {
            val big = holder.bigCover
            val small = holder.smallCover
            // The covers are updated when any of the three views exists; a cover view that is
            // missing is skipped.
            if (small != null || big != null || holder.blurLayout != null) {
                // Local audios use cached images keyed by id, with "BIG" appended for the big
                // cover. Remote audios load the album's thumbnail URLs and fall back to the
                // default drawables when the album is null or a thumbnail string is empty.
                if (audio.isLocal) {
                    holder.main.run {
                        if (big != null) holder.bigLoader.displayCachedImage(big_album_cover, big, audio.id + "BIG", "")
                        if (small != null) holder.smallLoader.displayCachedImage(main_small_album_cover, small, audio.id, "")
                    }
                } else {
                    if (audio.album != null) {
                        val cover = audio.album!!.smThumb!!
                        if (cover.length > 0) {
                            holder.main.run {
                                if (small != null) holder.smallLoader.displayImageUrl(main_small_album_cover, small, cover, audio.audioId)
                            }
                        } else {
                            small?.setImageDrawable(holder.main.main_small_album_cover)
                        }
                        val cover2 = audio.album!!.bgThumb!!
                        if (cover2.length > 0) {
                            holder.main.run {
                                if (big != null) holder.bigLoader.displayImageUrl(big_album_cover, big, cover2, audio.audioId + "BIG")
                            }
                        } else {
                            big?.setImageDrawable(holder.main.big_album_cover)
                        }
                    } else {
                        big?.setImageDrawable(holder.main.big_album_cover)
                        small?.setImageDrawable(holder.main.main_small_album_cover)
                    }
                }
            }
        }
        // Every track change collapses the big player and turns soundText off.
        main.isBigPlayerVisible = false
        main.getActionController().putBoolean("soundText", false)
    }

    override fun onChangePlaylist(playlist: Playlist) {
        main.mainPlaylist = playlist

        // Unlike onChangeAudioPosition, this rebinds the adapter even when the playlist is the one
        // already queued.
        main.listAdapter!!.queue = playlist
        main.listAdapter!!.updateEmptyState()
        main.listAdapter!!.refresh()
        main.listAdapter!!.isPlaying = main.listAdapter!!.queue === main.listAdapter!!.displayQueue
        main.listAdapter!!.displayQueue = playlist
        main.listAdapter!!.isPlaying = main.listAdapter!!.queue === playlist
        // Shows the new playlist's title in the "currentPlaylistName" view.
        main.getActionController().putString("currentPlaylistName", playlist.title)
        main.toggleShuffle()
    }

    override fun onScrollToPosition() {

    }

    override fun emitLikeAudio(audio: Audio, likePos: Int) {
        val server = main.getVKMPServer()
        // Nothing is recorded while the session uid is empty.
        if (server.sessionUid.isNotEmpty()) {
            val postParams = PostParams()
            postParams["ptime"] = System.currentTimeMillis()
            postParams["artist"] = audio.artist
            postParams["title"] = audio.title
            postParams["id"] = audio.audioId
            postParams["time"] = audio.duration
            postParams["time_l"] = likePos
            postParams["date"] = audio.date
            postParams["genre"] = audio.genre
            if (audio.album != null) {
                postParams["a_id"] = audio.album!!.albumId
                postParams["a_bgThumb"] = audio.album!!.bgThumb
                postParams["a_smThumb"] = audio.album!!.smThumb
                postParams["a_owner"] = audio.album!!.ownerId
                postParams["a_access"] = audio.album!!.accessKey
                postParams["a_title"] = audio.album!!.title
            }
            // Artists are packed one per line as "id;name;domain".
            if (audio.artists.size > 0) {
                val artPack = ArrayList<String>()
                for (art in audio.artists) {
                    artPack.add("${art.artistId};${art.name};${art.domain}")
                }
                postParams["art"] = TextUtils.join("\n", artPack)
            }
            // The batch is flushed only when 20 or more records are already pending. With 20
            // waiting, the 21st is added first and then sent with the rest.
            if (server.pendingParams.size >= 20) {
                server.pendingParams.add(postParams)
                server.flushBatch()
            } else {
                server.pendingParams.add(postParams)
            }

        }
    }

    override fun onChangePlayingStatus(playlist: Playlist, audio: Audio, pos: Int, status: Boolean) {
        // A true status sets isPaused, state 1 and the scale jump on the big image layout; false
        // clears all three. The current row is redrawn either way.
        if (status) {
            main.listAdapter!!.isPaused = true
            main.listAdapter!!.notifyCurrentChanged(main.listAdapter!!.currentIndex)
            main.getActionController().setState(1, "playAudioState")
            (main.getActionController().getView("bigImageLayout") as designGroup).setScaleJump(true)

        } else {
            main.listAdapter!!.isPaused = false
            main.listAdapter!!.notifyCurrentChanged(main.listAdapter!!.currentIndex)
            main.getActionController().setState(0, "playAudioState")
            (main.getActionController().getView("bigImageLayout") as designGroup).setScaleJump(false)
        }
    }

    /**
     * Clears the auth module's preferences, then finishes Main and relaunches it. The intent is
     * read before finish() so the restarted activity gets the same intent.
     */
    private fun shareSafeApp() {
        (main.getAuthModule().preferences as PrefsStore).reset()
        val intent = main.intent
        main.finish()
        main.startActivity(intent)
    }
}

// Names this listener uses for ActionBinder's setters.
private fun ActionBinder.putString(tag: String, text: String) = setText2(tag, text)
private fun ActionBinder.putBoolean(tag: String, on: Boolean) = setEnabled(tag, on)

// Cover cache keys: the audio id followed by a suffix, e.g. 456 + "BIG" gives "456BIG".
private operator fun Int.plus(suffix: String) = toString() + suffix
