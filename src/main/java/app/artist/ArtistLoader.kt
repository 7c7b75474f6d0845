/*
 * Loads an artist's catalog page on a worker thread and fills the app's stores from it. run()
 * makes one API call, posts the artist photo URL to the event holder, adds each returned playlist
 * to the playlist store, then appends the tracks to the main playlist, skipping explicit ones when
 * filtering is on. Either stage stops the load on failure, and success is posted through the UI
 * handler only after both finish.
 */
package app.artist

import android.content.Context
import android.os.Handler
import animation.AnimationCallback
import animation.ApiParamMap
import app.api.VkAuthClient
import app.audio.model.Artist
import app.audio.model.Audio
import app.audio.model.Playlist
import app.auth.AuthController
import app.event.CoverHolder
import app.kotlin.PatternHolder
import app.playlist.PlaylistStore
import app.util.JsonUtils
import org.json.JSONArray
import sylario.lkmp.Main

class ArtistLoader(
    val auth: AuthController,
    val artist: Artist,
    val ui: Handler,
    val setPlaylist: PlaylistStore,
    val filterExplicit: Boolean,
    val main: Playlist,
    val ev: CoverHolder
) : Runnable {

    override fun run() {
        val ctx = auth.host as Context?
        lateinit var items: JSONArray
        lateinit var priceSizeBig: String
        lateinit var priceSize: String
        var len = 0
        try {
            // The id comes from the constructor's Artist here, before the local below shadows that
            // name.
            val resp = (auth.apiClient as VkAuthClient).executeCode("return API.catalog.getAudioArtist({artist_id:'" + artist.id + "',need_blocks:1});")
            val payload = resp.json.getJSONObject("response")
            val playlists: JSONArray = payload.getJSONArray("playlists")
            items = payload.getJSONArray("audios")
            val artists: JSONArray = payload.getJSONArray("artists")
            // From here `artist` is the first entry of the response's artists array, not the
            // constructor property; an empty array throws and ends in the failure post.
            val artist = artists.getJSONObject(0)
            val artistImage = PatternHolder(0)
            artistImage.data = ""
            if (artist.has("photo")) {
                val artPhoto: JSONArray = artist.getJSONArray("photo")
                // Only the third photo entry is used; with fewer than three the URL stays empty
                // and no cover is posted.
                if (artPhoto.length() >= 3) artistImage.data = artPhoto.getJSONObject(2).getString("url")
            }
            if ((artistImage.data as String).isNotEmpty()) ui.post(AnimationCallback(ev, artistImage, 11))
            val addedAlbums = ArrayList<Audio?>()
            val ofVars : Int = playlists.length()
            var variables = 0
            while (variables < ofVars) {
                val playlist = ApiParamMap.parsePlaylist(
                    playlists.getJSONObject(variables),
                    addedAlbums
                )
                setPlaylist.addPlaylist(playlist)
                variables++
            }
            // The photo keys are read inside the first try, so a host that is not Main also ends
            // as a failed load.
            priceSizeBig = (ctx as Main).getGlobalSettings().photoKey
            priceSize = ctx.getGlobalSettings().photoKeyLarge
            len = items.length()
        } catch (e: Exception) {
            // 1 reports a failed load, 0 a completed one
            ui.post(EventRunnable(ev, 1))
            return
        }
        try {
            for (x : Int in 0 until len) {
                val audio = items.getJSONObject(x)
                val explicit = JsonUtils.getBoolean(audio, "is_explicit", false)
                // A track is skipped only when it is explicit and filtering is on; is_explicit
                // true with filterExplicit false is still added.
                if (!explicit || !filterExplicit) main.addAudio(
                    ApiParamMap.parseAudio(
                        audio,
                        auth,
                        priceSizeBig,
                        priceSize
                    ),
                    -1
                )
            }
        } catch (e: Exception) {
            // Tracks added before the failing entry stay in the main playlist.
            ui.post(EventRunnable(ev, 1))
            return
        }
        ui.post(EventRunnable(ev, 0))
    }
}
