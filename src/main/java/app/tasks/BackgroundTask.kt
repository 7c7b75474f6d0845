/*
 * Runs one of several unrelated jobs chosen by kind, using four untyped slots whose meaning
 * changes per kind. Each branch casts the slots to the types it needs, so the caller must pair
 * each kind with matching objects or the cast throws. Kind 0 forwards a format change, and kind 1
 * refreshes the media session metadata and the playback notification. Kind 2 makes an API call and
 * posts the response, and kind 3 delivers a loaded cover if it is still current. Kind 4 runs an
 * audio search, and any other kind finishes a playlist create or edit.
 */
package app.tasks

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.media.MediaMetadataCompat
import androidx.core.app.NotificationCompat.Action as NotificationAction
import androidx.core.app.NotificationCompat.Builder as NotificationBuilder
import android.util.Log
import animation.AnimationCallback
import animation.ApiParamMap
import animation.StateUpdateTask
import app.api.ApiResponse
import app.api.ResponseListener
import app.api.VkAuthClient
import app.audio.model.Audio
import app.audio.model.OriginalRef
import app.audio.model.SearchResult
import app.dialog.ConfirmAction
import app.event.CoverHolder
import app.nav.LoadingIndicator
import app.playback.MediaServiceBase
import app.playback.PlaylistEvents
import app.playback.ServiceState
import app.ui2.PlaylistEditPage
import app.ui2.SearchFragment
import app.util.JsonUtils
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.TimeZone
import sylario.lkmp.Main
import sylario.lkmp.space.http.PostParams

class BackgroundTask(
    val owner: Any?,
    val target: Any?,
    val payload: Any?,
    val extra: Any?,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // The window index comes from the RequestState in owner; payload and extra pass
                // through unchanged.
                val dispatcher = owner as RequestState
                (target as ResponseHandler).onDownstreamFormatChanged(dispatcher.windowIndex, payload as ResultSink, extra as ErrorInfo)
            }

            1 -> {
                val service = owner as MediaServiceBase
                val playbackStatus = target as ServiceState
                val notifyIntent = payload as Intent
                // PAUSED maps to 2 and every other status to 3, and that value goes to the state
                // update posted on the main handler.
                val playbackState = if (playbackStatus == ServiceState.PAUSED) 2 else 3
                Log.d(service.logTag, "updateMetaData status:" + playbackState)
                val mainHandler = service.mainHandler
                mainHandler.post(
                    StateUpdateTask(
                        playbackState,
                        2,
                        service
                    )
                )
                try {
                    // A duration text longer than six characters is read with hours: 1:02:03 has
                    // seven characters and uses hh:mm:ss, while 3:45 uses mm:ss.
                    val format: DateFormat =
                        SimpleDateFormat(if (service.playSession.currentAudio.durationText.length > 6) "hh:mm:ss" else "mm:ss")
                    // Parsing in GMT makes the parsed epoch time equal the duration, so 3:45 gives
                    // 225000 ms; a local zone would shift it by its offset.
                    format.timeZone = TimeZone.getTimeZone("GMT")
                    // Kept as the duration when the text cannot be parsed.
                    var value = 230000L
                    try {
                        value = format.parse(service.playSession.currentAudio.durationText)!!.time
                    } catch (_: Exception) {
                    }
                    val card = MediaMetadataCompat.Builder()
                    card.putString("android.media.metadata.ARTIST", service.getPlaySession().track.artist)
                    card.putString("android.media.metadata.TITLE", service.getPlaySession().track.title)
                    card.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, value)
                    val session2 = service.mediaSession
                    // Metadata errors are only printed, so the notification below is still built.
                    session2?.setMetadata(card.build())
                } catch (e2: Exception) {
                    e2.printStackTrace()
                }
                val notification: Notification
                try {
                    // Despite its name this holds an icon resource, the pause icon by default:
                    // PLAYING keeps it and wires action 1, PAUSED switches to the play icon and
                    // action 0, and any other status leaves the button without a PendingIntent.
                    var resumeIntent = service.notify_ic_pause
                    var resumePending: PendingIntent? = null
                    if (playbackStatus == ServiceState.PLAYING) {
                        resumePending = service.buildActionIntent(1)
                    } else if (playbackStatus == ServiceState.PAUSED) {
                        resumeIntent = service.notify_ic_play
                        resumePending = service.buildActionIntent(0)
                    }
                    val tapIntent = PendingIntent.getActivity(service, 0, notifyIntent, 67108864)
                    val mediaIntent2 = service.notify_ic_close
                    // Go by the code here: mActPrevObj is the close action and mActPrevObj2 is the
                    // previous action.
                    val mActPrevObj =
                        NotificationAction(mediaIntent2, "close", service.buildActionIntent(10))
                    val mediaIntent = service.notify_ic_previous
                    val mActPrevObj2 =
                        NotificationAction(mediaIntent, "previous", service.buildActionIntent(3))
                    val mActPauseObj =
                        NotificationAction(resumeIntent, "pause", resumePending)
                    val mediaIntent3 = service.notify_ic_next
                    val mActNextObj =
                        NotificationAction(mediaIntent3, "next", service.buildActionIntent(2))
                    val builder =
                        NotificationBuilder(service, service.notificationChannelId)
                    val artist = service.getPlaySession().track.artist
                    builder.setContentTitle(artist)
                    val title = service.getPlaySession().track.title
                    builder.setContentText(title)
                    builder.setContentIntent(tapIntent)
                    builder.setCategory(Notification.CATEGORY_TRANSPORT)
                    builder.setWhen(0)
                    builder.setPriority(2)
                    builder.setVisibility(1)
                    // Actions are added as previous, play/pause, next and close, which fixes their
                    // indices 0 to 3 for the compact view below.
                    builder.addAction(mActPrevObj2)
                    builder.addAction(mActPauseObj)
                    builder.addAction(mActNextObj)
                    builder.addAction(mActPrevObj)
                    // From Marshmallow on, the small icon follows the play/pause button; older
                    // versions use the system media drawables, and there a status other than
                    // PLAYING or PAUSED sets no small icon.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        builder.setSmallIcon(resumeIntent)
                    } else if (playbackStatus == ServiceState.PLAYING) {
                        builder.setSmallIcon(android.R.drawable.ic_media_pause)
                    } else if (playbackStatus == ServiceState.PAUSED) {
                        builder.setSmallIcon(android.R.drawable.ic_media_play)
                    }
                    val q = androidx.media.app.NotificationCompat.MediaStyle()
                    // A null mediaSession throws here; the catch below prints it and ends the run
                    // before the optional listener is told.
                    q.setMediaSession(service.mediaSession!!.sessionToken)
                    // The compact view holds at most three actions: previous, play/pause and next.
                    q.setShowActionsInCompactView(0, 1, 2)
                    builder.setStyle(q)
                    notification = builder.build()
                    val manager =
                        service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // The notification is kept on the service and posted under the fixed id 101,
                    // so each update replaces the previous one.
                    service.lastNotification = notification
                    manager.notify(101, notification)
                } catch (err: Throwable) {
                    err.printStackTrace()
                    return
                }
                // Only reached when the notification was built; extra is an optional listener that
                // receives it through the main handler.
                if (extra != null) {
                    try {
                        mainHandler.post(
                            AnimationCallback(
                                extra as PlaylistEvents,
                                notification,
                                18
                            )
                        )
                    } catch (err: Throwable) {
                        err.printStackTrace()
                    }
                }
            }

            2 -> {
                val client = owner as VkAuthClient
                val m = target as String
                val params = payload as PostParams
                val res = extra as ResponseListener
                // The call runs on whatever thread runs this task, and its response is then posted
                // through the client's main handler to the listener in extra.
                val resp = client.callMethod(m, params)
                client.mainHandler.post(
                    AnimationCallback(
                        res,
                        resp,
                        19
                    )
                )
            }

            3 -> {
                val holder = owner as CoverHolder
                val hash = target as String
                val event = payload as ConfirmAction
                // A cover is delivered only if the holder still expects this hash; once a newer
                // request changes currentHash, a late result is dropped. The bitmap may be null.
                if ((holder.currentHash as String?) == hash) {
                    event.onCoverLoaded(extra as Bitmap?, hash)
                }
            }
            4 -> {
                val text = owner as String
                val adapter = target as SearchFragment
                val ui = payload as Handler
                val mUILoader = extra as LoadingIndicator
                val params = PostParams()
                params.set("q", text)
                // The search asks for at most 100 results and uses fixed photo keys rather than
                // the user's settings.
                params.set("count", 100)
                val activity = adapter.ctx as Main
                val resp2 = (activity.authModule
                    .apiClient as VkAuthClient).callMethod("audio.search", params)
                val hideExplicit = (activity.authModule
                    .apiClient as VkAuthClient).stats.isExplicitHidden()
                if (!resp2.error) {
                    try {
                        val items =
                            resp2.json.getJSONObject("response").getJSONArray("items")
                        // Only the audios list is filled; the second list stays empty.
                        val loadedItem = SearchResult(ArrayList<Any?>(), ArrayList<Any?>())
                        val itemsLen = items.length()
                        for (v in 0 until itemsLen) {
                            val item = items.getJSONObject(v)
                            // An item is dropped only when it is explicit and explicit hiding is
                            // on.
                            if (!JsonUtils.getBoolean(
                                    item,
                                    "is_explicit",
                                    false
                                ) || !hideExplicit
                            ) {
                                loadedItem.audios
                                    .add(
                                        ApiParamMap.parseAudio(
                                            item,
                                            activity.authModule,
                                            "photo_135",
                                            "photo_300"
                                        )
                                    )
                            }
                        }
                        // Nothing is posted when the API reports an error or parsing throws, so
                        // the fragment then gets no result.
                        ui.post(
                            AnimationCallback(
                                adapter,
                                loadedItem,
                                24
                            )
                        )
                    } catch (_: Exception) {
                    }
                }
                // The indicator is cleared on every path that gets past callMethod, errors
                // included, and it is called directly on this thread rather than through ui.
                mUILoader.setLoading(false, false)
            }

            else -> {
                val adapter = owner as PlaylistEditPage
                val result = target as ApiResponse
                val title = payload as String
                val description = extra as String
                val mIsNew = adapter.isNewPlaylist
                val callback = adapter.listener
                // For a new playlist everything depends on a response body: without one the page
                // stays open and the callback is not called.
                if (mIsNew) {
                    if (result.json.has("response")) {
                        val items = ArrayList<Audio?>()
                        val playlist = ApiParamMap.parsePlaylist(
                            result.json.getJSONObject("response"),
                            items
                        )
                        val activity = adapter.context as Main
                        val info = (activity.authModule
                            .apiClient as VkAuthClient).userInfo
                        // The created playlist is credited to the signed-in user, with the name
                        // built as first name, a space, then last name.
                        playlist.original!!.original =
                            OriginalRef(
                                info.userId, info.firstName + " " + info.lastName,
                                "profile", info.photo, ""
                            )
                        // The playlist is in the root store before the callback runs and the page
                        // closes.
                        activity.rootPlaylist.addPlaylist(playlist)
                        callback.onResult(true)
                        adapter.close()
                    }
                } else {
                    // An edit applies the new title and description locally and closes the page
                    // whatever the server answered; the callback fires only when the response has
                    // a body.
                    adapter.playlist!!.title = title
                    adapter.playlist!!.description = description
                    adapter.close()
                    if (result.json.has("response")) {
                        callback.onResult(true)
                    }
                }
            }
        }
    }
}
