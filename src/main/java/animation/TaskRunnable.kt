/*
 * Runs one deferred action chosen by the integer kind, and each branch casts the untyped target,
 * argument and extra slots to the types it needs. Several kinds hand their slots straight to
 * player, listener, menu or page objects. Kinds 5, 7, 9 and 11 get results from an API client as
 * plain return values, and 5, 7 and 11 then report back by posting a runnable to a Handler, so the
 * caller's thread waits on those calls. Kind 6 writes profile fields into the activity's views.
 * The kind and the slot types must agree, because every cast is unchecked until it runs.
 */
package animation

import android.os.Handler
import android.util.Pair
import android.view.View
import android.widget.TextView
import app.api.VkAuthClient
import app.auth.AuthCallback
import app.auth.AuthCode
import app.auth.AuthController
import app.auth.AuthInfo
import app.auth.AuthResult
import app.auth.ResultRunnable
import app.auth.VerificationMethod
import androidx.media3.exoplayer.DecoderReuseEvaluation as ApiErrorHandler
import app.event.HttpRequest
import core.X509TrustImpl
import app.layout.PrefsStore
import app.session.SessionListener as ResultConsumer
import app.session.SessionState as ResultEntry
import events.EventAction
import app.http.CookieStore
import app.http.HeaderStore
import app.collect.IndexHolder
import app.collect.ListBuilder as ResultHolder
import app.collect.ImmutableList as ResultList
import androidx.media3.common.Format as TrackFormat
import app.lang.TypeHelper as SystemInfo
import app.audio.model.Audio
import app.audio.model.Playlist
import org.json.JSONObject
import app.ui2.AudioActionHandler
import app.ui2.AudioMenuController
import app.ui2.ConfigurablePage
import app.ui2.PlaylistEditPage
import app.kotlin.BooleanHolder
import galnodex.GalnoDex
import app.tasks.BackgroundTask
import app.tasks.ErrorInfo
import app.tasks.RequestState
import app.tasks.ResponseHandler
import app.tasks.ResultSink
import app.animation.PlayerImpl
import app.player.SourceList
import sylario.lkmp.Main
import sylario.lkmp.R
import sylario.lkmp.space.http.PostParams
import app.analytics.CallbackListener
import tracking.CallbackTask
import app.analytics.EventTracker
import tracking.ResultTask
import app.util.JsonUtils

/**
 * All three payload slots are Any, so a kind built with the wrong slot types fails with
 * ClassCastException only when run is called.
 */
class TaskRunnable(
    val target: Any,
    val argument: Any,
    val extra: Any,
    val kind: Int
) : Runnable {

    /**
     * Exceptions are caught only inside kinds 5, 6 and 7, so a failure in any other kind reaches
     * whoever runs this Runnable.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // Kind 0 swaps in the built results as the queue of the host's mediaPeriodQueue.
                val task = target as ServiceTask
                val results =
                    (argument as ResultHolder).build() as List<ResultSink>
                val host = task.host
                val audio = host.player
                val request = host.mediaPeriodQueue
                request.queue = ResultList.copyOf(results)
                // The playing and reading ids change only when the list is non-empty: the first
                // result becomes the playing id and extra becomes the reading id. An empty list
                // keeps the old ids next to an empty queue.
                if (results.isNotEmpty()) {
                    request.playingPeriodId = results[0]
                    val secondary = extra as ResultSink
                    request.readingPeriodId = secondary
                }
                // currentPeriodId is resolved from the queue, the playing id and the period only
                // while it is still null, so an existing value is kept.
                if (request.currentPeriodId == null) {
                    val sink = HttpRequest.resolve(
                        audio,
                        request.queue as List<*>,
                        request.playingPeriodId,
                        request.period
                    )
                    request.currentPeriodId = sink
                }
                // The host's player must be a PlayerImpl, and its current timeline is applied
                // after the queue and ids are set.
                request.update((audio as PlayerImpl).currentTimeline)
            }
            1 -> {
                // Kind 1 expects the store's secondary to be a SourceList and argument to be an
                // (Int, ResultSink) pair, whose parts become the error callback's first two
                // arguments.
                val serviceBase = ((target as PrefsStore).secondary as SourceList).eventListener
                val result = argument as Pair<*, *>
                serviceBase.onDrmSessionManagerError(
                    result.first as Int,
                    result.second as ResultSink,
                    extra as Exception
                )
            }
            2 -> {
                val sdk = SystemInfo.sdkInt
                // Kind 2 expects the store's secondary to be an AudioMenuHandler, and sends event
                // 1009 stamped with the reading event time, carrying the format and the extra.
                val main = (target as PrefsStore).secondary as AudioMenuHandler
                val events = main.hostRef.serviceHost
                val eventTime = events.readingEventTime
                events.sendEvent(
                    eventTime,
                    1009,
                    EventAction(eventTime, argument as TrackFormat, extra as ApiErrorHandler)
                )
            }
            3 -> {
                // Kind 3 passes the entry's index and sink, along with the exception in extra, to
                // the consumer.
                val task = target as ResultEntry
                val args = task.index
                val handler = task.sink
                (argument as ResultConsumer).onStreamError(
                    args,
                    handler,
                    extra as Exception
                )
            }
            4 -> {
                // Kind 4 passes the state's window index and media period id, along with the
                // ErrorInfo in extra, to the handler.
                val response = target as RequestState
                val status = response.windowIndex
                val output = response.mediaPeriodId
                (argument as ResponseHandler)
                    .onUpstreamDiscarded(status, output, extra as ErrorInfo)
            }
            5 -> {
                val handler = target as AuthController
                val result = argument as Handler
                val callback = extra as AuthCallback
                val resultObj: AuthResult = try {
                    val verificationMethods: MutableList<VerificationMethod>
                    // The request carries the sid from the controller's auth state and its
                    // anonymous token.
                    val httpRequest = PostParams()
                    val token = handler.getAnonymousToken()
                    val authInfo = handler.authState as AuthInfo
                    val sid = authInfo.sid
                    httpRequest["sid"] = sid
                    httpRequest["access_token"] = token
                    val restClient = handler.apiClient as VkAuthClient
                    val answer = restClient.getVerificationMethods(httpRequest)
                    // A reply missing "response" or "methods" throws here, and the catch below
                    // turns that into an error result holding the message.
                    if (!answer.json.has("response")) {
                        throw Exception("Response not fond")
                    }
                    val jsonObject = answer.json.getJSONObject("response")
                    if (!jsonObject.has("methods")) {
                        throw Exception("Methods not fond")
                    }
                    val objects = jsonObject.getJSONArray("methods")
                    verificationMethods = ArrayList()
                    // Missing fields take defaults, "" for info and name and 0 for priority and
                    // timeout, so a malformed entry still produces a method.
                    for (i in 0 until objects.length()) {
                        val json = objects.getJSONObject(i)
                        val info = JsonUtils.getString(json, "info", "")
                        val priority = JsonUtils.getInt(json, "priority", 0)
                        val timeout = JsonUtils.getInt(json, "timeout", 0)
                        val name = JsonUtils.getString(json, "name", "")
                        val method = VerificationMethod()
                        method.info = info
                        method.priority = priority
                        method.timeout = timeout
                        method.name = name
                        verificationMethods.add(method)
                    }
                    // A reply whose method list is empty is reported as an error, the same way a
                    // missing key is.
                    if (verificationMethods.isNotEmpty()) {
                        AuthResult(false, "", AuthCode.SUCCESS, verificationMethods)
                    } else {
                        throw Exception("Methods is empty")
                    }
                } catch (e: Exception) {
                    // A null message becomes the text "null" through toString.
                    val error = e.message.toString()
                    AuthResult(true, error, AuthCode.ERROR, null)
                }
                // The result, success or error, is always posted to the given Handler, so the
                // callback runs on that Handler's thread.
                result.post(ResultRunnable(callback, resultObj, 3))
            }
            6 -> {
                val tracker = target as EventTracker
                val main = tracker.mainActivity as Main
                val profileInfo = argument as JSONObject
                val user = extra as IndexHolder
                try {
                    // isFirstLaunch is only ever raised here: once it is true, later profiles skip
                    // the check. The payment-type view is shown only when the
                    // "version_p_accept_payments" flag is true.
                    if (!main.isFirstLaunch) {
                        main.isFirstLaunch =
                            JsonUtils.getBoolean(profileInfo, "version_p_accept_payments", false)
                        if (main.isFirstLaunch) {
                            val view = main.findViewById<View>(R.id.userPaymentType)
                            JsonUtils.showView(view)
                        }
                    }
                    val levelName = JsonUtils.getString(profileInfo, "level_name", "")
                    // The empty catch below means a missing view, or any other exception, silently
                    // ends the block, and the views after that point stay unchanged.
                    val profileLevelName = main.findViewById<TextView>(R.id.userLevelName)!!
                    profileLevelName.text = levelName
                    val info = user.value
                    val userPremiumIcon = main.findViewById<View>(R.id.userPremiumIcon)
                    JsonUtils.showView(userPremiumIcon)
                } catch (e: Exception) {
                }
            }
            7 -> {
                val type = target as String
                val params = argument as PostParams
                val listener = extra as CallbackListener
                // The endpoint is the tracker's separator followed by type, and it is sent with
                // the params' pulled values as a POST along with new header and cookie stores.
                val apiClient =
                    X509TrustImpl(29)
                val separator = EventTracker.separator
                val method = "$separator$type"
                val headers = params.pull()
                val request = apiClient
                    .execute(method, "POST", headers, HeaderStore(), false, false, CookieStore(), 0)
                // A transport error posts CallbackTask 0. A body with "error" posts ResultTask 0
                // with the whole response, and "error" is checked first, so it wins over "out". A
                // body with "out" posts ResultTask 1 with that object. A body with neither posts
                // nothing, and a body that is not JSON posts CallbackTask 1.
                if (request.error) {
                    EventTracker.mainHandler.post(
                        CallbackTask(listener, 0)
                    )
                } else {
                    try {
                        val response = JSONObject(request.body)
                        var task: Runnable?
                        if (response.has("error")) {
                            task = ResultTask(listener, response, 0)
                        } else if (response.has("out")) {
                            val out = response.getJSONObject("out")
                            task = ResultTask(listener, out, 1)
                        } else task = null

                        if (task != null) EventTracker.mainHandler.post(task)
                    } catch (e: Exception) {
                        EventTracker.mainHandler.post(
                            CallbackTask(listener, 1)
                        )
                    }
                }
            }
            8 -> {
                val audio = target as PrefsStore
                val playlist = argument as Playlist
                val track = extra as Audio
                // Kind 8 expects the store's secondary to be Main, and its audioMenuController
                // must be set or the !! throws.
                val menu = (audio.owner as Main).audioMenuController!!
                menu.deleteAudio(track)
            }
            9 -> {
                val mResult = target as BooleanHolder
                val audioMenu = argument as AudioMenuController
                val params = extra as PostParams
                // A false holder deletes the playlist and a true one follows it.
                val apiMethod =
                    if (!mResult.value) "audio.deletePlaylist"
                    else "audio.followPlaylist"
                val authModule = audioMenu.main.authModule
                val apiClient = authModule.apiClient as VkAuthClient
                val result = apiClient.callMethod(apiMethod, params)
            }
            10 -> {
                // Kind 10 deletes the audio through the controller it is given, with no lookup
                // through the activity.
                val builder = target as AudioMenuController
                val playlist = argument as Playlist
                val audio = extra as Audio
                builder.deleteAudio(audio)
            }
            11 -> {
                val page = target as PlaylistEditPage
                val playlistName = argument as String
                val playlistDescription = extra as String
                val tracks = ArrayList<String>()
                val new = page.isNewPlaylist
                val playlist = page.editedPlaylist
                // A new playlist lists its tracks in reverse order and an edited one keeps their
                // order, so tracks A, B, C are sent as C,B,A on create and A,B,C on edit.
                if (new) {
                    for (i in playlist.audios.indices.reversed()) {
                        val audio: Audio = playlist.audios[i]
                        // Each track becomes ownerId_audioId, and an access key is added only for
                        // negative owners whose key is non-empty. For example, owner -5, audio 12
                        // and key k give -5_12_k, while owner 7 and audio 3 give 7_3.
                        var snippet = audio.ownerId.toString() + "_" + audio.audioId
                        if (audio.ownerId < 0) {
                            val accessKey = audio.accessKey
                            if (accessKey.isNotEmpty()) snippet = "${snippet}_$accessKey"
                        }
                        tracks.add(snippet)
                    }
                } else {
                    for (audio in playlist.audios) {
                        var snippet = audio.ownerId.toString() + "_" + audio.audioId
                        if (audio.ownerId < 0) {
                            val accessKey = audio.accessKey
                            if (accessKey.isNotEmpty()) snippet = "${snippet}_$accessKey"
                        }
                        tracks.add(snippet)
                    }
                }
                val temp = PostParams()
                val audioIds = tracks.joinToString(",")
                val context = page.context as Main
                val menthod: String
                // Creating uses the session's user id as owner. Editing also sends the playlist id
                // and access key, with func_v 6 and save_cover 0.
                if (new) {
                    val authModule = context.getAuthModule()
                    val apiClient = authModule.apiClient as VkAuthClient
                    val session = apiClient.session
                    temp["owner_id"] = session.userId
                    menthod = "audio.createPlaylist"
                } else {
                    temp["owner_id"] = playlist.ownerId
                    temp["playlist_id"] = playlist.playlistId
                    temp["func_v"] = "6"
                    temp["access_key"] = playlist.accessKey
                    temp["save_cover"] = 0
                    menthod = "audio.editPlaylist"
                }
                temp["title"] = playlistName
                temp["description"] = playlistDescription
                temp["audio_ids"] = audioIds
                val authModule = context.getAuthModule()
                val apiClient = authModule.apiClient as VkAuthClient
                val result = apiClient.callMethod(menthod, temp)
                // Loading is cleared before the outcome is known, so it is cleared for both error
                // and success.
                page.setLoading(false, false)
                val handler = page.handler
                // An error posts ActionRunnable 16 for the page, and success posts BackgroundTask
                // kind 5 with the result, name and description.
                if (result.error) {
                    handler.post(ActionRunnable(16, page))
                } else {
                    val task = BackgroundTask(page, result, playlistName, playlistDescription, 5)
                    handler.post(task)
                }
            }
            else -> {
                // The default kind needs the page's target to be a non-null GalnoDex; otherwise it
                // throws UninitializedPropertyAccessException with the message shown.
                val layout = target as ConfigurablePage
                val sectionId = argument as String
                val ownerId = extra as String
                val referer = layout.target as GalnoDex?
                    ?: throw UninitializedPropertyAccessException("lateinit property scrollActivator has not been initialized")
                val callback = AudioActionHandler(layout, sectionId, ownerId)
                GalnoDex.reset(referer, 200, callback)
            }
        }
    }
}

// The names kinds 6 and 8 read: the holder's index, and the store's activity (kind 27 keeps Main second).
private val IndexHolder.value get() = index
/**
 * This reads the same secondary that kinds 1 and 2 cast to other types, so the value a store holds
 * decides which kinds can use it.
 */
private val PrefsStore.owner get() = secondary
