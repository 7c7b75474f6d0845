/*
 * Collects a device description once at construction, then reports app events, a compressed batch
 * of queued records and the signed-in user's VK profile to the server through ApiCaller. Every
 * request carries the version string and the session uid. sendEvent reads the uid fresh from the
 * auth module's prefs store before each event. sendRequest, flushBatch and sendUserInfo reuse the
 * stored value, which is an empty string until the first sendEvent. Records wait in pendingParams
 * until reset or release flushes them.
 */
package app.analytics

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.Settings
import android.util.Base64
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.view.WindowManager
import animation.ActionRunnable
import app.api.VkAuthClient
import app.player.bridge.ApiCallback
import app.event.CookieJarAdapter
import app.util.JsonUtils
import app.core.ApiCaller
import app.layout.PrefsStore
import app.analytics.CallbackListener as AuthStatus
import java.io.ByteArrayOutputStream
import java.util.Locale
import java.util.zip.DeflaterOutputStream
import sylario.lkmp.Main
import sylario.lkmp.space.http.PostParams

class EventTracker(ctx: Context) {

    companion object {
        const val separator = "/"
        val mainHandler = Handler(Looper.getMainLooper())
    }

    @JvmField
    var viewGroup: ViewGroup? = null
    /**
     * The init block fills this and prints it, but no request built in this class includes it.
     */
    val baseParams = PostParams()
    /**
     * sendUserInfo registers an ActionRunnable under the same "attachActivity" name that this
     * receiver is started with.
     */
    val receiver = CookieJarAdapter(26).apply { start("attachActivity") }
    /**
     * Unchecked cast: constructing with any Context that is not a Main throws ClassCastException.
     */
    val mainActivity: Main = ctx as Main
    /**
     * Reads and writes go straight to url, so both names always hold the same value.
     */
    var sessionUid: String get() = url; set(v) { url = v }
    val version = "1.0"
    // The device's session uid (sessionUid), which the update screen's caller reads by this name.
    @JvmField
    var url: String = ""
    val tiers = arrayOf("Premium", "Premium", "Exclusive", "Premium")
    /**
     * The next flushBatch turns each entry into one record of its payload.
     */
    val pendingParams = ArrayList<PostParams>()

    init {
        baseParams.apply {
            val arch = System.getProperty("os.arch")
            set("arch", "-")
            // "-" stays only when the os.arch property is absent.
            if (arch != null) set("arch", arch)
            set("model", Build.MODEL)
            set("mfg", Build.MANUFACTURER)
            set("brand", Build.BRAND)
            set("sdk", Build.VERSION.SDK_INT)
            set("host", Build.HOST)
            set("android", Build.VERSION.RELEASE)
            set("vname", "1.2.9.7a")
            set("vcode", 30)

            val deviceSize = JsonUtils.getScreenSize(ctx)
            set("size", "${deviceSize.x}" + "x" + "${deviceSize.y}")

            set("dpi", (160.0f * ctx.resources.displayMetrics.density).toInt())

            // Physical diagonal in inches, e.g. 1080x1920 px at 420 dpi on both axes: 2.571 and
            // 4.571 in, sqrt(6.612 + 20.898) ≈ 5.245, formatted "5.25". The default locale may
            // print a comma instead of the dot.
            val metrics = DisplayMetrics().also { dm ->
                (ctx.getSystemService("window") as WindowManager)
                    .defaultDisplay.getMetrics(dm)
            }
            val w = metrics.widthPixels
            val h = metrics.heightPixels
            val wIn = w.toDouble() / metrics.xdpi
            val hIn = h.toDouble() / metrics.ydpi
            val diag = Math.sqrt(Math.pow(hIn, 2.0) + Math.pow(wIn, 2.0))
            set("screenInches", String.format("%.2f", diag))

            set("lang", Locale.getDefault().language)

            var androidId: String
            // Any exception while reading the ID leaves "-" in its place.
            try {
                androidId = Settings.Secure.getString(ctx.contentResolver, "android_id")
            } catch (e: Exception) {
                androidId = "-"
            }
            set("aid", androidId)
        }
        val debugMsg = "INFOOO:" + baseParams.pullWithoutEncode()
        println(debugMsg)
    }

    /**
     * Only acts when the stored uid is non-empty; otherwise the event is dropped, not queued.
     * While "user_send_data" is false or unset, every event also resends the user info first.
     */
    fun sendEvent(event: String) {
        println("EVENT::" + event)

        val authStore = mainActivity.authModule.prefs as PrefsStore
        sessionUid = authStore.getSessionUid()
        println("EVENT::sessionUID:" + sessionUid)

        if (sessionUid.length > 0) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(
                mainActivity
            )
            if (!prefs.getBoolean("user_send_data", false)) {
                sendUserInfo()
            }
            val params = PostParams()
            params.set("v", version)
            params.set("event", event)
            params.set("session", sessionUid)
            ApiCaller.send("app.event", params, UpdateDialog(this, 1))
        }
    }

    /** Reports the start stage ("start", "reload") as an event. */
    @JvmOverloads
    fun start(stage: String = "start") {
        sendEvent(stage)
    }

    /** After a VK sign-in the user info is sent again. */
    fun onAuthorized() {
        sendUserInfo()
    }

    /** Sends the pending listening records, so the server's history includes them. */
    fun reset() {
        flushBatch()
    }

    /** The activity is going away: pending records are sent and its views dropped. */
    fun release() {
        flushBatch()
        viewGroup = null
    }

    /**
     * Sets v and session on the caller's own params object, so the caller's instance is changed.
     */
    fun sendRequest(endpoint: String, params: PostParams, callback: AuthStatus) {
        params.set("v", version)
        params.set("session", sessionUid)
        ApiCaller.send(endpoint, params, callback)
    }

    fun send(endpoint: String, params: PostParams, callback: AuthStatus) = sendRequest(endpoint, params, callback)

    /**
     * Joins the records with "[#%]" between them, e.g. "a" and "b" become "a[#%]b". It then
     * zlib-deflates the UTF-8 bytes, Base64-encodes them with flag 0 (DEFAULT, which wraps lines)
     * and sends the result as q, with compress=1 and a millisecond timestamp. The queue is emptied
     * before the send, so records from a failed request are not kept.
     */
    fun flushBatch() {
        if (!pendingParams.isEmpty()) {
            val count = pendingParams.size
            var combined = ""
            for (i in 0 until count) {
                combined = combined + pendingParams[i].pull()
                // The list is still full here, so this bound matches count and no separator
                // follows the last record.
                if (i < pendingParams.size - 1) combined = combined + "[#%]"
            }
            pendingParams.clear()

            val baos = ByteArrayOutputStream()
            val dos = DeflaterOutputStream(baos)
            dos.write(combined.toByteArray(Charsets.UTF_8))
            dos.flush()
            // close finishes the deflate stream; reading baos before this point would give
            // incomplete output.
            dos.close()
            val base64 = Base64.encodeToString(baos.toByteArray(), 0)

            val debugSize = "base::" + base64.length + " original:" + combined.length + "baos:" + baos.size()
            println(debugSize)

            val params = PostParams()
            params.set("v", version)
            params.set("session", sessionUid)
            params.set("compress", 1)
            params.set("t", System.currentTimeMillis())
            params.set("q", base64)
            ApiCaller.send("app.audioEvent", params, ApiCallback(18))

            pendingParams.clear()
        }
    }

    /**
     * The auth reset and the runnable registration happen on every call. The profile is sent only
     * when a uid is stored and loggedIn, read after reset(), is true.
     */
    fun sendUserInfo() {
        mainActivity.authModule.reset()
        receiver.register("attachActivity", ActionRunnable(10, this))

        if (sessionUid.length > 0 && mainActivity.authModule.loggedIn) {
            val deviceInfo = (mainActivity.authModule.vkClient as VkAuthClient).deviceInfo
            val params = PostParams()
            params.set("city", deviceInfo.city)
            params.set("country", deviceInfo.country)
            params.set("name", deviceInfo.name)
            params.set("lname", deviceInfo.lastName)
            params.set("fname", deviceInfo.firstName)
            params.set("bdate", deviceInfo.birthDate)
            params.set("id", deviceInfo.userId)
            params.set("sex", deviceInfo.sex)
            params.set("session", sessionUid)
            params.set("v", version)
            ApiCaller.send("app.userConnect", params, UpdateDialog(this, 2))
        }
    }
}
