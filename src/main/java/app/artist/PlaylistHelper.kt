/*
 * Holds shared lookup data for playlists and starts loading a user's or group's main playlist.
 * loadMainPlaylist prepares the target playlist in the store on the calling thread. It either
 * creates the playlist at the front of the list or clears an existing one. It then reads the
 * explicit filter and photo settings and hands them to an ArrayLoadTask on a new thread. The task
 * gets a Handler on the main looper, so what it posts there runs on the UI thread.
 */
package app.artist

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.api.VkAuthClient
import app.audio.model.OriginalRef
import app.audio.model.Playlist
import app.audio.model.PlaylistTask
import app.auth.AuthController
import app.index.IndexHolder
import app.kotlin.PatternHolder
import app.playlist.PlaylistStore
import sylario.lkmp.Main

object PlaylistHelper {

    /**
     * Ordered from the highest numeric suffix to the lowest.
     */
    @JvmField
    val photoSizes = arrayListOf(
        "photo_1200",
        "photo_600",
        "photo_300",
        "photo_270",
        "photo_135",
        "photo_68",
        "photo_34"
    )

    val genresById: HashMap<Int, String>

    val emptyPlaylist: OriginalRef

    init {
        // Ids are not contiguous: 9 and 20 are absent and the last entry uses 1001, so get()
        // returns null for any unlisted id.
        genresById = hashMapOf(
            1 to "Rock",
            2 to "Pop",
            3 to "Rap & Hip-Hop",
            4 to "Easy Listening",
            5 to "House & Dance",
            6 to "Instrumental",
            7 to "Metal",
            8 to "Dubstep",
            10 to "Drum & Bass",
            11 to "Trance",
            12 to "Chanson",
            13 to "Ethnic",
            14 to "Acoustic & Vocal",
            15 to "Reggae",
            16 to "Classical",
            17 to "Indie Pop",
            18 to "Other",
            19 to "Speech",
            21 to "Alternative",
            22 to "Electropop & Disco",
            1001 to "Jazz & Blues"
        )

        emptyPlaylist = OriginalRef(0, "", "", "", "")
    }

    fun loadMainPlaylist(
        setPlaylist: PlaylistStore,
        isGroup: Boolean,
        fromOwnerId: Int,
        auth: AuthController,
        finishCallback: LoadCallback?
    ) {
        // One holder carries the id and is handed to the task as is; a group id embeds the owner,
        // so owner 42 gives MAIN_42, while every user load shares plain MAIN.
        val playlistId = PatternHolder(0)
        playlistId.data = "MAIN"
        if (isGroup) playlistId.data = "MAIN_$fromOwnerId"
        // The store hands back its placeholder when no playlist has this id yet
        if (setPlaylist.getPlaylist(playlistId.data as String) == setPlaylist.missingPlaylist) {
            setPlaylist.playlists.add(0, Playlist(playlistId.data as String, "Главный плейлист"))
            // Inserting at index 0 shifts every entry up by one, so the current index is advanced
            // to keep pointing at the same playlist.
            if (setPlaylist.playlists[setPlaylist.currentIndex + 1] != null) {
                setPlaylist.currentIndex++
            }
            // The change is announced through the store's own handler only when a listener is
            // registered.
            if (setPlaylist.listener != null) setPlaylist.handler.post(
                PlaylistTask(
                    setPlaylist,
                    3,
                    0.toByte()
                )
            )
        } else {
            // An existing main playlist is emptied and refilled as the same object instead of
            // being replaced.
            setPlaylist.getPlaylist(playlistId.data as String).clear()
        }
        setPlaylist.getPlaylist(playlistId.data as String).generationCounter = 26
        // The stored owner id is the one passed in, for example 5 stays 5.
        setPlaylist.getPlaylist(playlistId.data as String).ownerId = fromOwnerId
        val mainHandler = Handler(Looper.getMainLooper())
        // These settings are read here on the calling thread, before the worker starts, and passed
        // to it as plain values.
        val hideExplicit = (auth.apiClient as VkAuthClient).stats.isExplicitHidden()
        val app = auth.host as Context
        val priceSizeBig = (app as Main).getGlobalSettings().photoKey
        val priceSize = app.getGlobalSettings().photoKeyLarge
        val variant = IndexHolder(1)
        // The initial 1 is always overwritten by either the group or the user setting.
        variant.value = if (isGroup) app.getGlobalSettings().groupMainSetting else app.getGlobalSettings().userMainSetting
        val task = ArrayLoadTask(
            auth,
            isGroup,
            fromOwnerId,
            variant,
            mainHandler,
            setPlaylist,
            playlistId,
            hideExplicit,
            priceSizeBig,
            priceSize,
            finishCallback
        )
        // The method returns right after starting the thread; finishCallback, which may be null,
        // is handed to the task.
        val thread = Thread(task)
        thread.start()
    }

}
