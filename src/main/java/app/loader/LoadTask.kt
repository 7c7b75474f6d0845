/*
 * Runs one blocking job chosen by kind and reports the outcome by posting a runnable to a Handler
 * instead of returning it. Kind 0 calls catalog.getSection and builds a Section from its profiles,
 * groups, audios, playlists and recommended playlists, then posts it with code 14, or posts
 * AuthStatus with code 1 on an API error. Kind 1 fetches an image over HTTPS, saves it as JPEG and
 * posts it to the cover holder's handler. Any other kind passes its slots to
 * DownloadCacheManager.downloadTrack. The untyped slots are cast in run according to kind, so the
 * constructor arguments must match the kind chosen.
 */
package app.loader

import app.event.CoverHolder
import app.layout.PrefsStore
import app.dialog.ConfirmAction
import animation.ApiParamMap
import animation.AnimationCallback
import app.core.ApiCaller
import app.tasks.BackgroundTask
import app.audio.model.Audio
import app.audio.model.OriginalRef
import app.audio.model.Playlist
import app.auth.AuthController
import app.artist.PlaylistHelper
import app.api.ApiResponse
import app.api.VkAuthClient
import app.ui2.ValueAction as ProgressInfo
import sylario.lkmp.space.http.PostParams
import sylario.lkmp.windows.DownloadCacheManager
import app.util.JsonUtils
import app.player.bridge.ArtistSelectCallback
import app.player.bridge.ArtistSelectCallback as PlaybackState
import app.catalog.FirstCatalogSource as Section
import app.catalog.RecommendedPlaylist as SectionItem
import app.loader.CatalogErrorRunnable as AuthStatus
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Handler
import android.util.ArrayMap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import org.json.JSONArray
import org.json.JSONObject

// kind 0 loads a catalog section, kind 1 downloads a cover image, any other kind downloads a track
class LoadTask : Runnable {
    /**
     * Picks the branch in run; the five-argument constructor fixes it at 2, which falls through to
     * the track download.
     */
    @JvmField val kind: Int
    /**
     * The slots hold different types for each kind and run casts them without checks, so a slot of
     * the wrong type throws ClassCastException when the task runs, not when it is built.
     */
    @JvmField val primary: Any?
    @JvmField val secondary: Any?
    @JvmField val tertiary: Any?
    @JvmField val quaternary: Any?
    @JvmField val text: String?

    constructor(file: File?, progress: ProgressInfo?, manager: DownloadCacheManager?, audio: Audio?, text: String?) {
        // Any value other than 0 or 1 reaches the else branch, so 2 means track download.
        kind = 2
        primary = file
        secondary = progress
        tertiary = manager
        quaternary = audio
        this.text = text
    }

    /**
     * General constructor used for kinds 0 and 1; tertiary is typed String here because both
     * branches read it as a String (nextFrom for kind 0, hash for kind 1).
     */
    constructor(primary: Any?, secondary: Any?, text: String?, tertiary: String?, quaternary: Any?, kind: Int) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
        this.text = text
        this.tertiary = tertiary
        this.quaternary = quaternary
    }

    override fun run() {
        when (this.kind) {
            0 -> {
                val auth = this.primary as AuthController
                val ui = this.secondary as Handler
                val sectionId = this.text
                // An empty nextFrom requests the first page, because start_from is then left out
                // of the request.
                val nextFrom = this.tertiary as String
                val ev = this.quaternary as PlaybackState
                val params = PostParams()
                params["section_id"] = sectionId
                params["v"] = "5.224"
                if (nextFrom.isNotEmpty()) {
                    params["start_from"] = nextFrom
                }
                // The response is used in place and the outcome travels back only through ui.post,
                // so callers get nothing from run itself.
                val response: ApiResponse = (auth.apiClient as VkAuthClient).callMethod("catalog.getSection", params)
                // On error, nothing is parsed and ev receives AuthStatus with code 1 instead of a
                // section.
                if (!response.error) {
                    val json: JSONObject = response.json.getJSONObject("response")
                    val section = Section().apply {
                        sections = java.util.ArrayList()
                        prefs = PrefsStore(json)
                    }
                    val profilesList = ApiCaller.parseList(json, "profiles")
                    val groupsList = ApiCaller.parseList(json, "groups")
                    
                    // Profiles come before groups, so profiles[0] at the owner fallback below is
                    // the first profile, or the first group when there are no profiles.
                    val combinedList = java.util.ArrayList<OriginalRef>()
                    combinedList.addAll(profilesList)
                    combinedList.addAll(groupsList)
                    
                    section.profiles = combinedList

                    if (json.has("audios")) {
                        val jArr: JSONArray = json.getJSONArray("audios")
                        // The map is sized to the array length up front; a missing "audios" key
                        // leaves an empty map, so the lookups below find nothing.
                        section.audios = ArrayMap(jArr.length())
                        for (n in 0 until jArr.length()) {
                            val sizes = PlaylistHelper.photoSizes
                            val obj = jArr.getJSONObject(n)
                            val audio = ApiParamMap.parseAudio(obj, null, "photo_135", "photo_600")
                            // Keyed as ownerId_mediaId (cacheKey). The ids in each recommended
                            // playlist's "audios" array are looked up against this map.
                            section.audios.put(audio.cacheKey, audio)
                        }
                    } else {
                        section.audios = ArrayMap(0)
                    }

                    if (json.has("playlists")) {
                        val jArr: JSONArray = json.getJSONArray("playlists")
                        section.playlists = ArrayMap(jArr.length())
                        for (n in 0 until jArr.length()) {
                            val sizes = PlaylistHelper.photoSizes
                            val obj = jArr.getJSONObject(n)
                            // Each playlist is parsed against the combined profile and group list.
                            val playlist = ApiParamMap.parsePlaylist(obj, section.profiles)
                            // The key is ownerId_playlistId, for example owner -5 and id 12 give
                            // "-5_12"; the recommended-playlist loop looks it up with its own
                            // owner_id and id.
                            section.playlists.put("${playlist.ownerId}_${playlist.playlistId}", playlist)
                        }
                    } else {
                        section.playlists = ArrayMap(0)
                    }

                    if (json.has("recommended_playlists")) {
                        val jArr: JSONArray = json.getJSONArray("recommended_playlists")
                        for (n in 0 until jArr.length()) {
                            val obj = jArr.getJSONObject(n)
                            val id = JsonUtils.getInt(obj, "id", 0)
                            val ownerId = JsonUtils.getInt(obj, "owner_id", 0)
                            // The preview name joins id and owner id with no separator, so id 12
                            // and owner -5 give "prev__12-5".
                            val playlist = Playlist("prev__${id}${ownerId}", "").apply {
                                audios.addAll(obj.getJSONArray("audios").let { arr ->
                                    val list = java.util.ArrayList<Audio>()
                                    for (i in 0 until arr.length()) {
                                        // Ids with no entry in section.audios are skipped, so the
                                        // preview list can be shorter than the JSON array.
                                        section.audios[arr.getString(i)]?.let { list.add(it) }
                                    }
                                    list
                                })
                            }
                            
                            val colorStr = JsonUtils.getString(obj, "color", "")
                            // An empty or absent color gives Color.TRANSPARENT; any other value
                            // goes through Color.parseColor.
                            val color = if (colorStr.isEmpty()) Color.TRANSPARENT else Color.parseColor(colorStr)
                            // The fraction is scaled to a whole percent and truncated, so 0.876
                            // becomes 87.
                            val percentage = (obj.getDouble("percentage") * 100).toInt()
                            val percentageTitle = JsonUtils.getString(obj, "percentage_title", "")
                            
                            val linkedPlaylist = section.playlists["${ownerId}_${id}"]!!
                            val profiles = section.profiles as java.util.ArrayList<OriginalRef>
                            // When no profile or group has the owner's id, the first entry of the
                            // combined list is used.
                            val profile = profiles.find { it.id == ownerId } ?: profiles[0]
                            
                            // Items are added only when recommended_playlists is present;
                            // otherwise sections stays the empty list created above.
                            section.sections.add(SectionItem(color, percentage, id, ownerId, percentageTitle, playlist, linkedPlaylist, profile))
                        }
                    }
                    // ev receives the finished section with code 14 on the UI handler's thread.
                    ui.post(AnimationCallback(ev as ArtistSelectCallback, section, 14))
                } else {
                    ui.post(AuthStatus(ev as ArtistSelectCallback, 1))
                }
            }
            1 -> {
                val coverHolder = this.primary as CoverHolder
                val img = this.secondary as File
                val url = this.text
                val hash = this.tertiary as String
                val event = this.quaternary as ConfirmAction

                // Stays null if any step below throws, and that decides which runnable is posted
                // at the end.
                var bitmap: Bitmap? = null
                try {
                    val conn = URL(url).openConnection() as HttpsURLConnection
                    // Connect and read each time out after 10 seconds.
                    conn.connectTimeout = 10000
                    conn.readTimeout = 10000
                    conn.instanceFollowRedirects = true
                    // The connection is closed whether or not decoding succeeds;
                    // BitmapFactory.decodeStream returns null for data it cannot decode.
                    bitmap = try { conn.inputStream.use { BitmapFactory.decodeStream(it) } } finally { conn.disconnect() }
                    
                    // A failed save is caught here, so the decoded bitmap is still delivered even
                    // when the file is not written.
                    try {
                        FileOutputStream(img).use { fos ->
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                        }
                    } catch (ex: IOException) {
                        ex.printStackTrace()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    // Any other failure discards the bitmap, so the failure callback is posted.
                    bitmap = null
                }
                
                // The result is posted to the cover holder's own handler, not to a handler passed
                // in the task.
                val handler = coverHolder.handler as Handler
                if (bitmap != null) {
                    // Success: the holder, hash, event and bitmap go to BackgroundTask with code
                    // 3.
                    handler.post(BackgroundTask(coverHolder, hash, event, bitmap, 3))
                } else {
                    // Failure: event and hash are posted with code 20.
                    handler.post(AnimationCallback(event, hash, 20))
                }
            }
            else -> {
                // The slots are passed on in the order the five-argument constructor stored them.
                val audio = this.quaternary as Audio
                DownloadCacheManager.downloadTrack(
                    this.primary as File,
                    this.secondary as ProgressInfo,
                    this.tertiary as DownloadCacheManager,
                    audio,
                    this.text
                )
            }
        }
    }
}

// The catalog source's fields under the names this loader gives them.
private var Section.sections: java.util.ArrayList<SectionItem>
    get() = blockIds as java.util.ArrayList<SectionItem>
    set(value) { blockIds = value }
private var Section.prefs: PrefsStore
    get() = store
    set(value) { store = value }
/**
 * The getter casts the stored map without checking its element types, so a map of the wrong type
 * fails only where an entry is read.
 */
private var Section.audios: ArrayMap<String, Audio>
    get() = audiosById as ArrayMap<String, Audio>
    set(value) { audiosById = value }
private var Section.playlists: ArrayMap<String, Playlist>
    get() = playlistsById as ArrayMap<String, Playlist>
    set(value) { playlistsById = value }
