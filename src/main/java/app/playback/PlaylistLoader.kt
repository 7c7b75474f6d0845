/*
 * Loads a playlist's tracks on a worker thread and reports the outcome to the UI through a
 * Handler. run chooses a source by owner id and otherwise calls loadFromApi. loadFromApi builds
 * POST parameters, calls one of two API methods through the signed-in client, parses each returned
 * item into the playlist and marks it available. Every path ends by posting an EventRunnable that
 * wraps the callback and a status code: 2 after a successful API load, 3 after any failure in it,
 * and 0 or 1 on the owner-id branch.
 */
package app.playback

import android.os.Handler
import animation.ApiParamMap
import app.api.VkAuthClient
import app.audio.model.Playlist
import app.auth.AuthController
import app.event.AudioViewHolder
import app.layout.PrefsStore
import app.util.JsonUtils
import app.playback.EventRunnable as PlaylistEventCard
import app.playback.PlaybackCallback as AudioCallback
import sylario.lkmp.Main
import sylario.lkmp.space.http.PostParams
import java.util.ArrayList

class PlaylistLoader(val playlist: Playlist, modelHost: PrefsStore,
                     val ui: Handler, val usePlaylistApi: Boolean,
                     val skipExplicit: Boolean, val event: AudioCallback
) : Runnable {
    val host = modelHost

    override fun run() {
        // The owner id is an Int compared with a String, so this branch never matches
        if (playlist.ownerId.equals("MUZOFOND")) {
            try {
                if (host.audioViewHolder == null){
                    host.audioViewHolder = AudioViewHolder(11)
                }
                playlist.audios.addAll((host.audioViewHolder as AudioViewHolder?)!!.fetchAudios(playlist.subtitle))
                playlist.available = true
                ui.post(PlaylistEventCard(event, 0))
            } catch (e: Exception) {
                e.printStackTrace()
                ui.post(PlaylistEventCard(event, 1))
            }
            return
        }
        loadFromApi()
    }

    /**
     * Changes playlist in place; tracks added before an exception stay in it, but available is
     * left as it was and code 3 is posted.
     */
    private fun loadFromApi() {
        try {
            val params = PostParams()
            // An empty access key is left out rather than sent blank.
            if (playlist.accessKey.isNotEmpty()) {
                params.set("access_key", playlist.accessKey)
            }

            params.set("owner_id", playlist.ownerId)

            var method: String
            var listParam: String
            // The playlist method returns the track array under audios plus a playlist object,
            // while audio.get returns it under items; listParam records which key to read, and
            // both ask for up to 500 tracks.
            if (usePlaylistApi) {
                method = "execute.getPlaylist"
                listParam = "audios"

                params.set("id", playlist.playlistId)
                params.set("audio_count", 500)
                params.set("need_playlist", 1)
                params.set("need_owner", 1)
            } else {
                method = "audio.get"
                listParam = "items"

                params.set("album_id", playlist.playlistId)
                params.set("count", 500)
            }

            val api = (host.primary as AuthController?)!!.apiClient as VkAuthClient
            // getJSONObject throws when the reply has no response object, as in an error reply, so
            // that case also ends with code 3.
            val response = api.callMethod(method, params).json.getJSONObject("response")

            val arr = response.getJSONArray(listParam)
            val sortA = ((host.primary as AuthController?)!!.host as Main).globalSettings.sortA
            val sortB = ((host.primary as AuthController?)!!.host as Main).globalSettings.sortB
            for (i in 0 until arr.length()) {
                val json = arr.getJSONObject(i)
                val isExplicit = JsonUtils.getBool(json, "is_explicit", false)
                // An item without is_explicit counts as not explicit, since false is the fallback
                // passed in; with skipExplicit set, a list of 3 items with one explicit adds 2.
                if (isExplicit && skipExplicit) continue
                playlist.addAudio(ApiParamMap.parseAudio(json, (host.primary as AuthController?)!!, sortA, sortB), -1)
            }

            if (usePlaylistApi) {
                try {
                    // Failures filling the playlist metadata are swallowed, so a playlist whose
                    // tracks parsed is still reported with code 2.
                    ApiParamMap.fillPlaylist(response.getJSONObject("playlist"), ArrayList<Any?>(), playlist)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            playlist.available = true
            // Posting runs the callback on the Handler's thread instead of this worker.
            ui.post(PlaylistEventCard(event, 2))
        } catch (e: Exception) {
            e.printStackTrace()
            ui.post(PlaylistEventCard(event, 3))
        }
    }

}

// The MUZOFOND fetcher (AudioViewHolder kind 11) reads an outside catalogue that has no address or
// format in the checkout and no stand-in: it fails, and the branch above posts code 1.
private fun AudioViewHolder(kind: Int) = AudioViewHolder(null as android.content.Context?)
private fun AudioViewHolder.fetchAudios(query: String): List<app.audio.model.Audio> =
    throw java.io.IOException("no MUZOFOND source for $query")
