/*
 * Routes many unrelated callbacks through one object whose target field holds what they act on: a
 * thumbnail folder, a playlist page, a blur layout, timer panels or a profile-install receiver.
 * Each callback casts target to its own type. An instance therefore works only for the callbacks
 * matching what it was built with, and a mismatch throws ClassCastException. saveBitmap is the
 * JPEG writer that ImageLoader uses for its thumbnail folders.
 */
package app.image

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.profileinstaller.ProfileInstallReceiver
import app.artist.LoadCallback
import app.auth.AuthSessionListener
import app.playback.UpdateType
import app.playlist.getSkinManager
import app.playlist.inflate
import app.playlist.inflater
import app.playlist.setRefreshing
import app.playlist.blurVisible
import app.recording.RecordingCallback
import app.skin.ActionBinder
import app.skin.ISkin
import app.skin.ProfileCallback
import app.timer.DemoPanel
import app.timer.SleepTimerPanel
import app.ui2.PlaylistListPage
import app.util.JsonUtils
import sylario.lkmp.skinner.BlurLayout
import sylario.lkmp.space.TimerTick
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.Serializable
import app.seek.SeekListener

// Shared callback holder: each callback casts `target` to the object it works on.
class ThumbnailLoader : ProfileCallback, RecordingCallback, LoadCallback, TimerTick, SeekListener,
    AuthSessionListener {

    @JvmField
    val target: Any

    /**
     * Points target at cacheDir/smthumbs and creates it if missing. ImageLoader casts target back
     * to File to read and write cached thumbnails there.
     */
    constructor(context: Context) {
        target = File(context.cacheDir, "smthumbs")
        val thumbsDir = target as File
        if (!thumbsDir.exists()) {
            run {
                Log.d("Создаём новую папку", "Создаём новую папку")
                thumbsDir.mkdirs()
                if (!thumbsDir.exists()) Log.d("NIHUYAу", "Создаём новую папку")
            }
        }
    }

    // Inflates the small player into the activity content and keeps its layer view as the target
    constructor(group: ViewGroup, binder: ActionBinder) {
        val rootView = group.rootView
        val context = group.context
        val content = (rootView as ViewGroup).findViewById<View>(android.R.id.content) as ViewGroup
        // The player is inflated without attaching. It is tagged and added to the content view
        // only after target holds its layer view.
        val playerView = (context as ISkin).getSkinManager().inflater.inflate("small_player.xml", content, binder, false)
        JsonUtils.setup(context)
        playerView.tag = "PlayerContainer"
        val layer: View = binder.getViewBinder("smallPlayerLayer")
        target = layer
        content.addView(playerView)
    }

    constructor(target: Any) {
        this.target = target
    }

    override fun onDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    // The LoadCallback names of the three callbacks below.
    override fun onFinish() = onLoaded()

    override fun onStart() = onUpdated()

    override fun onProgress(code: Int) = onAccessDenied(code)

    /**
     * Stops the page's refresh indicator, then reloads from position 0 and posts the new state.
     * With no loader, only the indicator changes.
     */
    override fun onLoaded() {
        val page = target as PlaylistListPage
        page.setRefreshing(false, false)
        val loader = page.loader
        if (loader != null) {
            val state = loader.source.load(0)
            loader.result.post(state)
        }
    }

    /**
     * Does the same reload as onLoaded but leaves the refresh indicator as it is.
     */
    override fun onUpdated() {
        val loader = (target as PlaylistListPage).loader
        if (loader != null) {
            val state = loader.source.load(0)
            loader.result.post(state)
        }
    }

    override fun onBlurredBitmap(bitmap: Bitmap) {
        val g = target as BlurLayout
        g.blurVisible = true
        g.invalidate()
        g.setBitmap(bitmap)
    }

    /**
     * Shows a toast and closes the page; code is not used.
     */
    override fun onAccessDenied(code: Int) {
        val page = target as PlaylistListPage
        Toast.makeText(page.context, "У пользователя закрыты аудиозаписи", Toast.LENGTH_SHORT).show()
        page.close()
    }

    /**
     * Minutes are turned to seconds before formatting, e.g. 5 becomes 300. The label changes only
     * while the panel is tracking.
     */
    override fun onProgressChanged(minutes: Int) {
        val seconds = minutes * 60
        val panel = target as SleepTimerPanel
        if (panel.tracking) {
            val text = JsonUtils.formatTime(seconds)
            panel.binder.setText("currentTime", text)
        }
    }

    /**
     * When finished, both demo views are hidden, though the timer text is still set.
     */
    override fun onTime(seconds: Int, finished: Boolean) {
        val panel = target as DemoPanel
        panel.binder.setVisible("demo_text", !finished)
        panel.binder.setVisible("demo_timer", !finished)
        panel.binder.setText("demo_timer", "Демонстрация $seconds сек")
    }

    /**
     * Tracking is stored first. The broadcast is sent only on release, with the time in seconds,
     * e.g. 15 minutes as 900.
     */
    override fun onTouchStateChanged(minutes: Int, tracking: Boolean) {
        val panel = target as SleepTimerPanel
        panel.tracking = tracking
        // The new time is sent once the user stops tracking
        if (!tracking) {
            val intent = Intent("acme.vkmp2.UPDATE_SLEEP_TIMER")
            intent.putExtra("requestType", UpdateType.UPDATE)
            intent.putExtra("time", minutes * 60)
            panel.context.sendBroadcast(intent)
        }
    }

    /**
     * Maps the androidx ProfileInstaller result codes to their names; 9 and unknown codes give an
     * empty string. Codes 6 to 8 are logged as errors with data cast to Throwable, so there data
     * must be a Throwable or null. The code is then stored on the receiver held in target.
     */
    override fun onInstallResult(resultCode: Int, data: Serializable?) {
        val name = when (resultCode) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        if (resultCode != 6 && resultCode != 7 && resultCode != 8) {
            Log.d("ProfileInstaller", name)
        } else {
            Log.e("ProfileInstaller", name, data as Throwable?)
        }
        (target as ProfileInstallReceiver).resultCode = resultCode
    }

    companion object {
        @JvmStatic
        fun saveBitmap(file: File, bitmap: Bitmap) {
            try {
                FileOutputStream(file).use { fos ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
