/*
 * Defers UI, playback, sync and storage actions as a single Runnable that holds an integer kind
 * and an untyped target. run() branches on kind and casts target to the type that branch expects,
 * such as a task, a counter guard, a page, a service or an activity. It then calls that object's
 * members directly, so the kind and the target must be chosen as a pair. The private extensions at
 * the end give the lyrics panel, skin binder, main activity and equalizer store the member names
 * the branches call.
 */
package animation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.EventTracker
import app.auth.AuthCallback
import app.auth.AuthCode
import app.auth.AuthResult
import app.base.AudioPlayerState
import app.event.CookieJarAdapter
import app.core.AudioLyricsController as LyricsHost
import app.image.ThumbnailLoader
import app.nav.LoadingIndicator
import app.playback.MediaServiceBase
import app.playlist.CollectionType
import app.playlist.SimpleListAdapter
import app.ui.WebPageHolder
import app.ui2.ActionCard
import app.ui2.AudioMenuController
import app.ui2.ctx
import app.ui2.EqualizerPage
import app.ui2.PlaylistEditPage
import app.ui2.PlaylistCardPage
import app.ui2.SearchFragment
import app.ui2.SlideListHolder
import app.ui2.TrackPlaylistPage
import galnodex.GalnoDex
import app.page.ListItemBase
import app.player.bridge.ServiceHost
import app.layout.ScrollListener
import app.dialog.ConfirmAction
import tasks.Completer
import tasks.ScheduledTask
import sync.RefCountGuard
import sylario.lkmp.Main
import sylario.lkmp.R
import sylario.lkmp.activity.UpdateActivity
import sylario.lkmp.service.LKMPAudioService
import sylario.lkmp.skinner.VerticalSeek
import app.eq.EqPreset
import java.io.File
import java.io.IOException
import android.view.View
import app.skin.ActionBinder
import database.CacheDatabase

/**
 * Pairs a branch selector with the object it acts on, so that one class can be posted to handlers,
 * threads or views for many unrelated actions. Neither field is checked when the object is built,
 * so a mismatched pair only fails once run() executes.
 */
class ActionRunnable(
    val kind: Int,
    val target: Any
) : Runnable {

    override fun run() {
        // Each branch casts target with a hard cast, so a target of the wrong type for its kind
        // throws ClassCastException when the runnable executes. Any kind outside 0 to 19 falls
        // through to the ActionCard branch.
        when (kind) {
            0 -> (target as DelayedCallback).trigger()

            1 -> {
                val host = target as ServiceHost
                // The event time is read once and passed both as the send time and into the
                // ValueAction, so both carry the same value. After sending, the host's listener
                // set is released.
                val state = host.currentEventTime
                host.sendEvent(state, 1028, ValueAction(state, 27))
                host.listeners.release()
            }

            2 -> {
                val task = target as ScheduledTask
                // The finished flag makes this branch idempotent: a second run after completion
                // does nothing. The listener is notified with the stored result and the task is
                // removed from its owner's pending collection before the flag is set.
                if (!task.finished) {
                    task.listener?.onFinished(task.result)
                    task.owner.pending.remove(task)
                    task.finished = true
                }
            }

            3 -> {
                (target as Completer).complete(null)
            }

            4 -> {
                val guard = target as RefCountGuard
                // The decrement and the threshold checks run under the guard's lock, so concurrent
                // runs see each count value once. A cancelled guard returns from run() without
                // touching the count.
                synchronized(guard.lock) {
                    if (guard.cancelled) return
                    val remaining = --guard.count
                    // Example: with count 1 the decrement gives 0 and the guard finishes. With
                    // count 0 it gives -1 and the guard fails with IllegalStateException. Any
                    // positive remainder just waits for later runs.
                    if (remaining <= 0L) {
                        if (remaining < 0L) guard.fail(IllegalStateException())
                        else guard.finish()
                    }
                }
            }

            5 -> {
                val activity = target as UpdateActivity
                val cacheDir = activity.cacheDir
                val sdkMsg = "SDK_INT:${Build.VERSION.SDK_INT}"
                println(sdkMsg)
                if (Build.VERSION.SDK_INT >= 24) {
                    val apkFile = File(cacheDir, "apk_install.apk")
                    // The provider's paths (res/xml/provider_paths) cover cacheDir, so the APK gets a
                    // content URI under the authority declared in the manifest.
                    val apkUri = FileProvider.getUriForFile(activity, "sylario.lkmp.provider", apkFile)
                    val installIntent = Intent(Intent.ACTION_VIEW)
                        .setDataAndType(apkUri, "application/vnd.android.package-archive")
                    installIntent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
                    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    activity.startActivity(installIntent)
                } else {
                    // Below API 24 a plain file URI is used. Assigning flags replaces any flags
                    // set before, so the read grant has to be added after that assignment.
                    val installIntent = Intent(Intent.ACTION_VIEW).apply {
                        setDataAndType(
                            Uri.fromFile(File(cacheDir, "apk_install.apk")),
                            "application/vnd.android.package-archive"
                        )
                        putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    activity.startActivity(installIntent)
                }
                // The update activity closes right after handing the APK to the installer,
                // whichever branch ran.
                activity.finish()
            }

            6 -> {
                val host = target as LyricsHost
                // The host's activity is cast to Main to reach its action controller. The view
                // tagged soundTextLay must be a ViewGroup, and it becomes the parent of the new
                // loading indicator stored on the host.
                val controller = (host.activity as Main).actionController
                val view = controller["soundTextLay"] as ViewGroup
                host.loader = LoadingIndicator(view)
            }

            7 -> {
                val history = target as GalnoDex
                // The next page of history starts at nextOffset. The scroll listener is attached
                // only when the history view is present; when view is null the safe call skips the
                // attachment.
                history.loadHistory(history.nextOffset)
                val listener = ScrollListener(1, history)
                (history.view as TrackPlaylistPage?)?.recycler
                    ?.setOnScrollListener(listener)
            }

            8 -> {
                val callback = target as AuthCallback
                // Reports a failed authentication with an empty message and AuthCode.PASSWORD, for
                // the callback to handle.
                callback.onResult(AuthResult(false, "", AuthCode.PASSWORD, null))
            }

            9 -> {
                (target as PlaylistCardPage).reload()
            }

            10 -> {
                val tracker = target as EventTracker
                val activity = tracker.mainActivity
                try {
                    val tv = activity.findViewById<TextView>(R.id.profileSubscription)!!
                    // The subscription label shows the tiers entry at the index from the auth
                    // module. A missing view, which fails the !! check, or an out-of-range index
                    // throws, and the catch leaves the label unchanged.
                    tv.setText(tracker.tiers[activity.authModule.tierIndex()])
                } catch (ignored: Exception) {
                }
            }

            11 -> {
                val service: MediaServiceBase = target as LKMPAudioService
                // Playback goes through the MediaServiceBase type, so the call resolves to the
                // service's playCurrent override.
                service.playCurrent()
            }

            12 -> {
                val holder = target as ListItemBase
                val context = holder.context as Context
                val overlay = LayoutInflater.from(context).inflate(R.layout.list_item_overlay, null, false)
                // A full-screen popup created with focusable set to true takes touches and the
                // back key while the overlay is shown.
                val popup = PopupWindow(
                    overlay,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    true
                )
                // The popup is stored on the holder before it is shown, so the holder can dismiss
                // it later. The safe call below reads it back from that field.
                holder.popup = popup
                val inflater = LayoutInflater.from(context)
                val parent = holder.parent as ViewGroup
                val itemView = holder.createContentView(inflater, parent)
                val container = overlay.findViewById<ViewGroup>(R.id.container)!!
                container.addView(itemView)
                // The overlay starts fully transparent before showAtLocation, so it does not flash
                // at full opacity before the fade.
                overlay.alpha = 0f
                (holder.popup as PopupWindow?)?.showAtLocation(parent, Gravity.CENTER, 0, 0)
                holder.onShown(itemView)
                // Fade the overlay in
                overlay.animate().alpha(1f)
                overlay.animate().setDuration(250L)
                overlay.animate().start()
            }

            13 -> {
                val menu = target as AudioMenuController
                // The local wipe runs only when a cache manager exists. The player view is shown
                // first, then every row of the audios and playlists tables is deleted before the
                // root playlist is reloaded from the emptied database.
                menu.cacheManager?.let { cache ->
                    val pv = menu.playerView
                    pv.show(true, true)
                    val db = cache.database!!.writableDatabase
                    db.delete("audios", null, null)
                    db.delete("playlists", null, null)
                    // The database is closed before reload so the helper reopens it in its new
                    // state, and a background thread then runs AnimationCallback 23.
                    db.close()
                    cache.database!!.loadInto(cache.rootPlaylist, false, 0)
                    Thread(
                        AnimationCallback(cache, pv, 23)
                    ).start()
                }
                // The auth module's item cache is cleared and the main activity resets to the
                // playlist even when there is no cache manager.
                val main = menu.main
                (main.authModule.itemCache as HashMap<*, *>).clear()
                main.resetToPlaylist()
            }

            14 -> {
                (target as SearchFragment).playlistAdapter
                    .setCollectionType(CollectionType.ALL)
            }

            15 -> {
                val holder = target as WebPageHolder
                holder.hideWindow()
            }

            16 -> {
                val page: AudioPlayerState = target as PlaylistEditPage
                Toast.makeText(page.ctx, "Ошибка сохранения", Toast.LENGTH_SHORT).show()
            }

            17 -> {
                val page = target as EqualizerPage
                // The host's service must be non-null or the !! throws here. The page's current
                // band values are stored under the key GLOBAL_EQ in the eq5 table through the
                // saveValues extension.
                val service = page.host.service!!
                val db = service.eqDatabase
                val bands = page.bandValues
                db.saveValues("GLOBAL_EQ", bands, "eq5")
                val isGlobal = page.enabled
                val ui = page.viewMap
                // When the page is not editing the global equalizer, INFO_TEXT is shown in eqInfo.
                if (!isGlobal) {
                    ui.setText("eqInfo", INFO_TEXT)
                }
                ui.setText("eqName", page.eqName)
                val changeListener = ThumbnailLoader(page)
                // Tags eq0 through eq4 give five sliders. They are appended to sliderValues in
                // that order, and all of them share one ThumbnailLoader as their change listener.
                for (i in 0..4) {
                    val seekBar = ui["eq$i"] as VerticalSeek
                    page.sliderValues.add(seekBar)
                    seekBar.setEvents(changeListener)
                }
                // Built-in equalizer presets
                val presets = page.listeners
                // The first preset is always Стандартный. Глобальный follows only in the
                // non-global case, so in global mode every later preset sits one position earlier
                // in the list.
                presets.add(
                    EqPreset("Стандартный", ArrayList(listOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)))
                )
                if (!isGlobal) {
                    presets.add(
                        EqPreset("Глобальный", ArrayList(listOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)))
                    )
                }
                // The entries from here to PRIORA hold five values and pass a third constructor
                // argument of 0. The later entries hold nineteen values and use the two-argument
                // form.
                presets.add(EqPreset("Средний", ArrayList(listOf(9.6f, 1.74f, 0.19f, 1.04f, 4.97f)), 0))
                presets.add(EqPreset("Deep", ArrayList(listOf(7.37f, 1.89f, 2.12f, 3.05f, 7.21f)), 0))
                presets.add(EqPreset("Rock", ArrayList(listOf(2.89f, -0.19f, 0.5f, 0.19f, 2.43f)), 0))
                presets.add(EqPreset("Lite BASS", ArrayList(listOf(9.83f, -0.42f, 0.0f, 3.82f, 7.29f)), 0))
                presets.add(EqPreset("RAP", ArrayList(listOf(7.6f, 0.35f, 2.81f, 0.66f, 6.21f)), 0))
                presets.add(EqPreset("PRIORA", ArrayList(listOf(13.07f, 6.36f, 1.12f, 3.59f, -0.35f)), 0))
                presets.add(EqPreset("Ballad", ArrayList(
                    listOf(-4.736f, -3.157f, 0.0f, 1.5789f, 3.1578f, 3.9473f, 4.7368f, 3.9473f, 3.1578f, 2.3684f,
                        0.0f, -1.578f, -3.157f, -3.157f, -3.157f, -4.199f, 1.5789f, -4.736f, 0.0f)
                )))
                presets.add(EqPreset("Classic", ArrayList(
                    listOf(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
                        -2.857f, -5.826f, -5.826f, -6.0f, -8.1f, 0.0f)
                )))
                presets.add(EqPreset("Club", ArrayList(
                    listOf(0.0f, 0.0f, 0.0f, 0.8999f, 1.7999f, 2.0999f, 2.4f, 3.2999f, 4.1999f, 4.5f,
                        3.5999f, 2.4f, 2.0999f, 1.5f, 0.8999f, 0.0f, 0.0f, 0.0f, 0.0f)
                )))
                presets.add(EqPreset("Dance", ArrayList(
                    listOf(9.0f, 6.5999f, 4.8f, 2.0999f, 0.6f, 0.0f, 0.0f, -1.2f, -2.099f, -2.7f, -3.9f,
                        -4.199f, -4.199f, -4.199f, -4.5f, -4.199f, 0.0f, 0.0f, 0.0f)
                )))
                presets.add(EqPreset("Full Bass", ArrayList(
                    listOf(7.4052f, 7.1999f, 7.1999f, 7.1999f, 5.6999f, 4.1999f, 0.8999f, -0.3f, -1.799f, -3.0f,
                        -4.199f, -4.5f, -5.099f, -6.0f, -6.599f, -7.199f, -8.399f, -8.984f, 0.0f)
                )))
                presets.add(EqPreset("Full Bass & Treble", ArrayList(
                    listOf(7.4052f, 7.1999f, 7.1999f, 6.5999f, 3.9f, 0.0f, -6.047f, -2.099f, -1.5f, 0.0f, 1.2f,
                        2.0999f, 4.1999f, 6.0f, 7.8f, 8.3999f, 9.2052f, 9.2052f, 0.0f)
                )))
                presets.add(EqPreset("Full Treble", ArrayList(
                    listOf(-7.942f, -7.894f, -7.894f, -7.815f, -6.599f, -6.0f, -4.547f, -2.4f, 0.6f, 2.7f, 5.0999f,
                        8.1f, 10.5f, 12.3f, 12.899f, 12.899f, 13.105f, 12.931f, 0.0f)
                )))
                presets.add(EqPreset("Headphones", ArrayList(
                    listOf(6.6999f, 6.6999f, 6.6999f, 6.6999f, 6.5999f, 4.6999f, 2.4f, -0.5f, -2.299f, -1.7f,
                        -1.2f, -0.4f, 0.6999f, 1.6f, 2.5999f, 3.9f, 5.5f, 9.0f, 0.0f)
                )))
                presets.add(EqPreset("Heavy Metal", ArrayList(
                    listOf(-2.068f, 2.3684f, 3.9473f, 3.0f, 0.0f, -3.9f, -4.847f, -5.099f, -4.8f, -4.8f, -2.4f,
                        -0.899f, 0.6f, 2.7f, 5.6999f, 6.5999f, 6.7263f, 2.4789f, 0.0f)
                )))
                presets.add(EqPreset("Jazz", ArrayList(
                    listOf(3.0315f, 6.2684f, 5.1473f, 3.5999f, 1.7999f, -3.9f, -4.847f, -5.099f, -2.099f, 1.2f,
                        4.5f, 9.0f, 3.0f, -1.799f, -4.5f, -2.4f, -0.473f, 2.4789f, 0.0f)
                )))
                presets.add(EqPreset("Large hall", ArrayList(
                    listOf(6.6999f, 6.6999f, 6.6999f, 6.6999f, 6.5999f, 4.9f, 3.5999f, 3.5999f, 2.7f, 0.0f,
                        -0.6f, -1.6f, -2.9f, -3.2f, -3.2f, -3.2f, -3.2f, 0.0f, 0.0f)
                )))
                presets.add(EqPreset("Live", ArrayList(
                    listOf(-4.199f, -3.0f, -1.5f, 3.2999f, 4.5f, 5.0999f, 4.8f, 4.8f, 5.0999f, 4.1999f, 3.5999f,
                        3.0f, 2.4f, 2.4f, 2.0999f, 2.0999f, 1.7999f, 1.5f, 0.0f)
                )))
                presets.add(EqPreset("Party", ArrayList(
                    listOf(5.4f, 5.4f, 5.4f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
                        0.0f, 0.0f, 5.4f, 5.4157f, 0.0f)
                )))
                presets.add(EqPreset("Pop", ArrayList(
                    listOf(-1.578f, 0.6f, 3.9f, 5.4f, 5.5263f, 4.5f, 2.0999f, 0.8999f, -0.6f, -1.5f, -1.5f,
                        -1.799f, -2.099f, -2.099f, -2.7f, -2.099f, -2.099f, -0.3f, 0.0f)
                )))
                presets.add(EqPreset("Rap", ArrayList(
                    listOf(0.0f, 4.1999f, 5.3368f, 2.7f, 0.0f, -3.9f, -4.5f, -3.299f, 0.3f, 1.5f, -1.799f, -5.4f,
                        -0.6f, 2.7f, 4.5f, 5.0999f, 2.4f, 0.0f, 0.0f)
                )))
                presets.add(EqPreset("Reggae", ArrayList(
                    listOf(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, -0.3f, -1.0f, -2.599f, -2.7f, 0.0f, 0.8999f, 2.2f, 4.0f,
                        4.4f, 4.4f, 2.9f, 0.6f, 0.0f, 0.0f)
                )))
                presets.add(EqPreset("Rock", ArrayList(
                    listOf(5.4f, 4.5f, 3.5999f, -3.647f, -6.3f, -6.6f, -3.599f, -2.7f, -0.3f, 2.0999f, 4.5f, 6.0f,
                        6.9f, 7.5f, 7.8f, 7.8f, 7.8f, 8.1f, 0.0f)
                )))
                presets.add(EqPreset("Ska", ArrayList(
                    listOf(-1.299f, -1.7f, -2.099f, -2.599f, -3.2f, -3.0f, -2.599f, -1.399f, 0.2f, 2.5f, 2.7f,
                        3.0999f, 3.5f, 4.1999f, 5.1999f, 5.5999f, 5.8f, 5.9f, 0.0f)
                )))
                presets.add(EqPreset("Soft", ArrayList(
                    listOf(3.9f, 2.4f, 0.8999f, 0.5526f, -1.799f, -3.0f, -2.099f, -1.5f, 0.6f, 2.0999f, 4.5f,
                        6.0f, 6.9f, 7.5f, 8.1f, 8.1f, 8.3999f, 8.1f, 0.0f)
                )))
                presets.add(EqPreset("Soft Rock", ArrayList(
                    listOf(1.7999f, 2.0999f, 2.0999f, 2.0526f, 0.8999f, -0.3f, -1.5f, -2.7f, -4.5f, -3.9f, -4.5f,
                        -3.9f, -3.9f, -2.099f, 0.0f, 2.4f, 5.4f, 8.1f, 0.0f)
                )))
                presets.add(EqPreset("Techno", ArrayList(
                    listOf(5.0999f, 4.8f, 4.5f, 4.0999f, 3.5f, 1.5f, -0.5f, -2.4f, -3.5f, -3.2f, -2.599f, -1.6f,
                        -0.3f, 1.6f, 4.1999f, 5.1999f, 5.8f, 5.5f, 0.0f)
                )))
                presets.add(EqPreset("Vocal", ArrayList(
                    listOf(-4.8f, -4.5f, -3.9f, -2.099f, -0.3f, 1.2f, 1.7999f, 3.5999f, 6.5999f, 9.0f, 6.9f, 4.5f,
                        2.4f, 0.3f, -0.899f, -2.099f, -2.7f, -3.0f, 0.0f)
                )))
                // The presets are shown in a three-column grid. Each adapter selection goes to
                // ConfirmAction with kind 16 and this page.
                val adapter = SimpleListAdapter(presets, page.ctx)
                val listView = ui["equalizerList"] as RecyclerView
                listView.setLayoutManager(GridLayoutManager(page.ctx, 3))
                listView.setHasFixedSize(true)
                listView.setAdapter(adapter)
                adapter.callback = ConfirmAction(16, page)
                // In global mode the first five sliders are set from the first five saved band
                // values, paired by index. Otherwise setup is left to requestSetup on the page.
                if (isGlobal) {
                    for (i in 0 until 5) {
                        val seekBar = page.sliderValues.get(i) as VerticalSeek
                        val value = bands.get(i) as Float
                        seekBar.setProgressValue(value)
                    }
                } else {
                    page.requestSetup()
                }
            }

            18 -> {
                val page = target as SlideListHolder
                // Both flags are false, which clears the page's loading state.
                page.setLoading(false, false)
            }

            19 -> {
                val page = target as TrackPlaylistPage
                page.setLoading(false, false)
                // After loading is cleared, the playlist manager switches to its first page, index
                // 0.
                page.mPlaylistGUIManager.showPage(0)
            }

            else -> {
                // Fallback for every kind not listed above. The card is shown only when the main
                // activity is not on its first launch.
                val card = target as ActionCard
                if (!card.mainActivity.isFirstLaunch) {
                    card.show()
                }
            }
        }
    }

    companion object {
        private const val INFO_TEXT = "В данный момент вы настраиваете эквалайзер для одного аудио.Эти настройки будут сохранены только с текущим аудиофайлом.\\n\\nДля редактирования глобальных настроек перейдите в эквалайзер через боковое меню"
    }
}

// The lyrics panel's fields under the names kind 6 uses.
private val LyricsHost.activity: Main get() = main
/**
 * Getting or setting loader reads or writes the host's loadingIndicator property. Kind 6 assigns
 * the new indicator through this setter.
 */
private var LyricsHost.loader: LoadingIndicator? get() = loadingIndicator; set(v) { loadingIndicator = v }
/**
 * Forwards both flags to setLoading in the same order.
 */
private fun LoadingIndicator.show(loading: Boolean, animate: Boolean) = setLoading(loading, animate)

// The skin binder, the player service and the equalizer store under the names kinds 6 and 17 use.
private operator fun ActionBinder.get(tag: String): View = findView(tag)
/**
 * Exposes mediaService under the name kind 17 reads from the equalizer page's host.
 */
private val Main.service get() = mediaService
/**
 * Forwards the key, the band list and the table name to applyPreset in the same order, so kind 17
 * writes the band values under GLOBAL_EQ into eq5.
 */
private fun CacheDatabase.saveValues(key: String, bands: List<Float>, table: String) = applyPreset(key, bands, table)
