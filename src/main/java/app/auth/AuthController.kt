/*
 * Runs a VK phone or email login, and also fills two other roles, chosen by the constructor that
 * builds the object: a login controller, a profile holder that picks bytes by SDK level and hands
 * work to an Executor, and an artist page that wires two RecyclerViews and starts a background
 * loader. The untyped fields host, authState, storage, apiClient, playlistView, result and token
 * hold different objects in each role, so methods cast them and work only on an instance built by
 * the matching constructor. In the login role, validateLogin picks the next step, sendOtpCode
 * requests a code, loginWithPassword trades the password for a token, and handleTokenResponse
 * loads the profile and writes it to preferences, which restoreSession reads back. Extension
 * members at the end map the names used here onto the collaborators' own members.
 */
package app.auth

import android.content.Context
import android.content.SharedPreferences
import android.content.res.AssetManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.api.VkAuthClient
import app.artist.ArtistLoader
import app.auth.AuthCode as AuthStatus
import app.audio.model.Artist
import app.audio.model.CallbackTask
import app.event.CoverHolder as ArtistPageCallback
import error.CaptchaRequiredException
import animation.AudioRemovalTask
import androidx.recyclerview.widget.SimpleItemAnimator as AnimateType
import androidx.recyclerview.widget.ItemTouchHelper as ArtistPicker
import store.PlaylistStore
import app.layout.PrefsStore
import app.http.AuthInfo as Credentials
import app.nav.UserInfo
import app.nav.LoadingIndicator as PlaybackController
import app.playlist.ItemClickHandler
import app.playlist.PlaylistAdapter
import app.playlist.PlaylistAdapter2
import app.skin.ProfileCallback
import app.profile.ProfileVersions
import app.skin.ActionBinder
import app.skin.SkinManager
import app.ui2.AudioMenuController
import app.ui2.b
import app.ui.PlaylistPickHandler
import app.util.JsonUtils
import sylario.lkmp.Main
import sylario.lkmp.VKMPLite
import sylario.lkmp.skinner.BlurLayout
import sylario.lkmp.space.http.PostParams
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.Serializable
import java.util.concurrent.Executor
import org.json.JSONException
import org.json.JSONObject

class AuthController {
    /**
     * A Context in the login role, an Executor in the profile role and a SkinManager in the artist
     * role; deliverResult needs the Executor.
     */
    @JvmField
    val host: Any
    /**
     * An AuthInfo in the login role, the ProfileCallback in the profile role and a PlaylistStore
     * in the artist role.
     */
    @JvmField
    var authState: Any? = null
    /**
     * A PrefsStore in the login role, the SDK-matched profile bytes in the profile role (null
     * outside SDK 24 to 33), and a PlaylistAdapter in the artist role.
     */
    var storage: Any? = null
    /**
     * A VkAuthClient in the login role, the File in the profile role and a PlaylistAdapter2 in the
     * artist role.
     */
    @JvmField
    var apiClient: Any? = null
    /**
     * An empty HashMap in the login role and the playlists RecyclerView in the artist role.
     */
    var playlistView: Any? = null
    /**
     * The fallback AuthResult in the login role and the track list RecyclerView in the artist
     * role.
     */
    var result: Any? = null
    /**
     * The cached anonymous token in the login role, the profile name in the profile role, and the
     * AudioMenuController in the artist role.
     */
    @JvmField
    var token: Any? = null
    /**
     * Set by restoreSession from the stored tokens, and also read and written as released.
     */
    @JvmField
    var loaded: Boolean = false

    // The names other classes read the login role's fields by.
    val prefs: Any? get() = storage
    val preferences: Any? get() = storage
    val store: Any? get() = storage
    val vkClient: Any? get() = apiClient
    val session: Any? get() = apiClient
    val hashList: Any? get() = playlistView
    val itemCache: Any? get() = playlistView
    val loggedIn: Boolean get() = loaded

    // The artist role's collaborators and state, under the names ActionCard's cleanup drops them by.
    var loader: PlaybackController? = null
    var binder: ActionBinder? = null
    var activity: Context? = null
    var skin: SkinManager? = null
    /**
     * released and menuController are views of loaded and token, so writing either one changes the
     * other.
     */
    var released: Boolean get() = loaded; set(v) { loaded = v }
    var menuController: Any? get() = token; set(v) { token = v }

    /** Signed in when a saved session could be restored. */
    fun isAuthorized(): Boolean = restoreSession()

    /** Reloads the saved session, so what was only in memory is dropped. */
    fun reset() {
        // Rereading preferences replaces the tokens held in memory, and replaces user info and
        // settings when a stored session exists.
        restoreSession()
    }

    /** Index into the paid tiers' names: level 1 is 0; the free level 0 gives -1, naming none. */
    fun tierIndex(): Int = (apiClient as VkAuthClient).stats.level - 1

    /**
     * Hands off to runAsync, so the work runs on a new thread and the call returns at once.
     */
    fun sendRequest(result: Int, callback: AuthCallback) = runAsync(result, callback)

    /**
     * Login-role constructor. AuthInfo starts with an empty sid, login and remember hash, with sms
     * assumed as the verification method. The API client is built over the application's
     * PrefsStore, and token starts empty so the anonymous token is fetched on first use.
     */
    constructor(ctx: Context) {
        host = ctx
        authState = AuthInfo().apply {
            sid = ""; login = ""; rememberHash = ""
            hasOtherMethods = true; verificationMethod = "sms"; confirmed = false
        }
        // The application context must be VKMPLite, or this cast throws.
        storage = (ctx.getApplicationContext() as VKMPLite).getPrefsStore()
        apiClient = VkAuthClient(ctx, storage as PrefsStore)
        playlistView = HashMap<Any?, Any?>()
        HashMap<Any?, Any?>()
        ArrayList<Any?>()
        // handleTokenResponse returns this error result when auth.refreshToken answers without a
        // response object.
        result = AuthResult(true, "Что-то сломалось", AuthStatus.ERROR, null)
        token = ""
    }

    /**
     * Profile-role constructor. It keeps the executor, the callback, the name and the file, and
     * chooses profile bytes for the running SDK.
     */
    constructor(manager: AssetManager, executor: Executor, callback: ProfileCallback, name: String, file: File) {
        loaded = false
        host = executor
        authState = callback
        token = name
        apiClient = file
        // Worked case: SDK 29 matches the 28, 29, 30 branch and gets v28. SDK 23 or SDK 34 skips
        // the when, so storage stays null.
        val sdk = Build.VERSION.SDK_INT
        var bs: ByteArray? = null
        // Pick the profile data matching the running SDK level
        if (sdk >= 24 && sdk <= 33) {
            when (sdk) {
                24, 25 -> bs = ProfileVersions.v24
                26 -> bs = ProfileVersions.v26
                27 -> bs = ProfileVersions.v27
                28, 29, 30 -> bs = ProfileVersions.v28
                31, 32, 33 -> bs = ProfileVersions.v31
            }
        }
        storage = bs
    }

    /**
     * Artist-role constructor. It fills the first entry of a PlaylistStore from the artist and
     * wires both lists to their adapters and layout managers. It then attaches an ItemTouchHelper
     * and the audio menu, shows loading, and starts ArtistLoader on a new thread.
     */
    constructor(playback: PlaybackController, binder: ActionBinder, ctx: Context, parent: AuthController, skin: SkinManager, artist: Artist) {
        host = skin
        loader = playback; this.binder = binder; activity = ctx; this.skin = skin
        // May be null when the binder finds no blur layout; it is handed to the holder as is.
        val blurOverlay = binder.findView("blurLayout") as BlurLayout?
        playlistView = binder.findView("playlists") as RecyclerView?
        val artistCallback = ctx as Main
        // ctx must be a Main whose player already exists, or the cast or !! throws.
        val player = artistCallback.player!!
        val artistName = artist.name
        binder.setText("customArtistTitle", artistName)
        authState = PlaylistStore(ctx)
        (authState as PlaylistStore).get(0).apply {
            // The artist id must have more than twelve characters, and every character after the
            // first twelve must be a digit. A shorter id or a non-numeric tail makes substring or
            // parseInt throw.
            playlistId = Integer.parseInt(artist.id.substring(12))
        }
        (authState as PlaylistStore?)?.get(0)?.title = artistName
        (authState as PlaylistStore?)?.get(0)?.sourceId = artist.id
        (authState as PlaylistStore?)?.let { store ->
            store.get(0).artists?.add(artist)
        }
        // The track list. Its adapter is PlaylistAdapter2, which also gets the binder's emptyView.
        result = binder.findView("trackPlaylist") as RecyclerView
        val playlistStore = (authState as PlaylistStore)
        storage = PlaylistAdapter(playlistStore, ctx, skin)
        apiClient = PlaylistAdapter2(ctx, result as RecyclerView, binder.findView("emptyView"))
        (result as RecyclerView).adapter = (apiClient as PlaylistAdapter2)
        (result as RecyclerView).recycledViewPool.b(30)
        (result as RecyclerView).layoutManager = skin.createLayoutManager("player.io.trackplaylist")
        // The track list loses its item animator entirely, while the playlists list keeps its
        // animator with change animations turned off.
        if ((result as RecyclerView).itemAnimator != null) (result as RecyclerView).itemAnimator = null
        (playlistView as RecyclerView).layoutManager = skin.createLayoutManager("player.io.playlists")
        if ((playlistView as RecyclerView).itemAnimator != null)
            ((playlistView as RecyclerView).itemAnimator as AnimateType).changeAnimations = false
        (playlistView as RecyclerView).adapter = (storage as PlaylistAdapter)
        (playlistView as RecyclerView).recycledViewPool.b(10)
        // Track-list item handling goes through PlaylistAdapter2 and a PlaylistPickHandler that
        // receives this controller.
        val pickHandler = ItemClickHandler(
            apiClient as PlaylistAdapter2,
            PlaylistPickHandler(ctx, this, 2),
            0
        )
        // Attaches the ItemTouchHelper to the track list only, not to the playlists list.
        ArtistPicker(pickHandler).attach(result as RecyclerView)
        val progressBar = artistCallback.progressBar!!
        // The audio menu shares the store and both adapters, so it works on the same data the
        // lists show. It is kept in token, which is also reachable as menuController.
        token = AudioMenuController(artistCallback, playback,
            progressBar, authState as PlaylistStore,
            storage as PlaylistAdapter,
            apiClient as PlaylistAdapter2,
            binder,
            false
        )
        (token as AudioMenuController).bind(player)
        (token as AudioMenuController).setNowPlaying(artistCallback.nowPlaying)
        // Shows the loading state before the background load starts.
        playback.update(true, false)
        // The loader reports to this holder; both its controller and its auth point at this
        // object.
        val artistHolder = ArtistPageCallback(0).apply {
            controller = this@AuthController
            auth = this@AuthController
            context = ctx
            blurLayout = blurOverlay
            this.binder = binder
            this.playback = playback
        }
        val mainHandler = Handler(Looper.getMainLooper())
        // Looks up the artist id in the store before the thread starts, so the loader gets the
        // value computed here.
        val artistId = (authState as PlaylistStore).find(artist.id)
        // parent must be a login-role instance, because its apiClient is cast to VkAuthClient to
        // read this setting.
        val refreshToken = (parent.apiClient as VkAuthClient).settings.isEnabled()
        val artistThread = Thread(
            ArtistLoader(parent, artist, mainHandler, authState as PlaylistStore, refreshToken, artistId, artistHolder)
        )
        artistThread.start()
    }

    /**
     * Login with password
     */
    @Throws(Exception::class)
    fun loginWithPassword(password: String, req: PostParams): AuthResult {
        // authState must hold the AuthInfo that validateLogin filled, since its sid and login are
        // sent with the password.
        val authInfo = authState as AuthInfo
        req.set("sid", authInfo.sid)
        req.set("password", password)
        req.set("username", authInfo.login)
        req.set("anonymous_token", getAnonymousToken())

        val api = apiClient as VkAuthClient
        // Fixed fields for the token request. anonymous_token is set both from the cached token
        // above and from the client in this map.
        req.set(mapOf(
            Pair("libverify_support", "1"),
            Pair("scope", "all"),
            Pair("device_trusted_hash_supported", "1"),
            Pair("grant_type", "phone_confirmation_sid"),
            Pair("2fa_supported", "1"),
            Pair("supported_ways", "push,email"),
            Pair("lang", "ru"),
            Pair("device_id", JsonUtils.deviceId(api.context)),
            Pair("sak_version", "1.144.0"),
            Pair("flow_type", "tg_flow"),
            Pair("gaid", api.gaid),
            Pair("anonymous_token", api.getAnonymousToken()),
            Pair("v", "5.276"),
            Pair("https", "1"),
            Pair("api_id", "YOUR_API_ID")
        ))
        // When the client's URL suffix is non-empty it is appended to the endpoint; validateLogin
        // follows the same rule.
        val response = api.post(
            if (api.urlSuffix.isNotEmpty()) "https://api.vk.ru/oauth/token" + api.urlSuffix
            else "https://api.vk.ru/oauth/token",
            req, "auth_password", false
        )

        // Here the error is a string code, unlike the error object that validateLogin reads.
        if (response.json.has("error")) {
            val errorCode = response.json.getString("error")
            when (errorCode) {
                "need_captcha" -> throw CaptchaRequiredException(
                    CaptchaData(
                        JsonUtils.getString(response.json, "captcha_img", ""),
                        JsonUtils.getString(response.json, "captcha_ratio", ""),
                        JsonUtils.getString(response.json, "captcha_sid", ""),
                        JsonUtils.getString(response.json, "captcha_ts", ""),
                        JsonUtils.getString(response.json, "redirect_uri", "")
                    )
                )
                "need_validation" -> {
                    val validationType = JsonUtils.getString(response.json, "validation_type", "")
                    // validation_sid replaces sid before sendOtpCode runs, and sendOtpCode sends
                    // authInfo.sid.
                    authInfo.sid = JsonUtils.getString(response.json, "validation_sid", "")
                    // Maps 2fa_sms to 25, 2fa_push to 27 and 2fa_email to 26, which are the codes
                    // sendOtpCode turns into endpoints.
                    when (validationType) {
                        "2fa_sms" -> return sendOtpCode(25)
                        "2fa_push" -> return sendOtpCode(27)
                        "2fa_email" -> return sendOtpCode(26)
                    }
                    // Any other validation type throws, with the server's description as the
                    // message.
                    throw Exception(JsonUtils.getString(response.json, "error_description", ""))
                }
                "invalid_client" -> if (response.json.has("error_description"))
                    // An invalid_client error without a description, and every other error code,
                    // falls through and throws the whole response JSON.
                    throw Exception(JsonUtils.getString(response.json, "error_description", ""))
            }
            throw Exception(response.json.toString())
        }

        // A response with no error and no access_token also throws, with the raw JSON as the
        // message.
        if (!response.json.has("access_token")) throw Exception(response.json.toString())
        return handleTokenResponse(response.json)
    }

    /**
     * Handle token response, load the profile and save the session
     */
    @Throws(JSONException::class)
    fun handleTokenResponse(json: JSONObject): AuthResult {
        val apiClientLocal = apiClient as VkAuthClient
        val tokenData = apiClientLocal.tokens
        // The token and user id go into the client's token data now. They are written to
        // preferences only after auth.refreshToken answers.
        tokenData.accessToken = JsonUtils.getString(json, "access_token", "")
        tokenData.userId = JsonUtils.getString(json, "user_id", "")

        // Get user info with exchange token
        val execReq = PostParams().apply {
            set("func_v", 33)
            set("needExchangeToken", 1)
        }

        val execResponse = apiClientLocal.callMethod("execute.getUserInfo", execReq)
        // A missing response object throws JSONException, which this method declares.
        val execJson = execResponse.json.getJSONObject("response")
        if (execJson.has("exchange_token")) {
            tokenData.exchangeToken = execJson.getString("exchange_token")
        }

        // Refresh token
        val refreshReq = PostParams().apply {
            set("lang", "ru")
        }
        val refreshResponse = apiClientLocal.callMethod("auth.refreshToken", refreshReq)

        // Without a refresh response the tokens are not saved, and the constructor's fallback
        // error result is returned.
        if (!refreshResponse.json.has("response")) {
            return result as AuthResult
        }

        refreshResponse.json.getJSONObject("response")
        (storage as PrefsStore).saveTokens(tokenData)

        // Get profile info
        val profileResponse = apiClientLocal.callMethod("account.getProfileInfo", refreshReq)

        // Profile parse errors are printed and swallowed. Fields set before the failure, and the
        // older values of the rest, are still saved below.
        try {
            val profile = profileResponse.json.getJSONObject("response")
            apiClientLocal.userInfo.apply {
                birthDate = JsonUtils.getString(profile, "bdate", "")
                firstName = JsonUtils.getString(profile, "first_name", "")
                lastName = JsonUtils.getString(profile, "last_name", "")
                id = JsonUtils.getInt(profile, "id", 0)
                sex = JsonUtils.getInt(profile, "sex", 0)
                photo = JsonUtils.getString(profile, "photo_200", "")
                screenName = JsonUtils.getString(profile, "screen_name", "")

                // City and country are stored as id and title joined by an underscore; for
                // example, id 2 and title X give 2_X. A missing key leaves the earlier value.
                if (profile.has("city")) {
                    val cityObj = profile.getJSONObject("city")
                    city = JsonUtils.getString(cityObj, "id", "") + "_" + JsonUtils.getString(cityObj, "title", "")
                }
                if (profile.has("country")) {
                    val countryObj = profile.getJSONObject("country")
                    country = JsonUtils.getString(countryObj, "id", "") + "_" + JsonUtils.getString(countryObj, "title", "")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Save user info
        val userInfo = apiClientLocal.userInfo
        // These keys match the ones restoreSession reads back. apply() writes them asynchronously.
        val prefs = storage as PrefsStore
        (prefs.preferences as SharedPreferences).edit().apply {
            putString("ua", userInfo.birthDate)
            putString("ub", userInfo.city)
            putString("uc", userInfo.firstName)
            putString("ud", userInfo.lastName)
            putString("ue", userInfo.screenName)
            putString("uf", userInfo.photo)
            putInt("ur", userInfo.id)
            putInt("ux", userInfo.sex)
            putString("uy", userInfo.country)
            apply()
        }

        return AuthResult(true, "", AuthStatus.SUCCESS, null)
    }

    /**
     * Get anonymous token
     */
    fun getAnonymousToken(): String {
        // An empty token means no token has been fetched yet. After the first fetch, the cached
        // value is returned even if the client's own token changes.
        if ((token as String).isEmpty()) {
            token = (apiClient as VkAuthClient).getAnonymousToken()
        }
        // token must be a String here, which is true in the login and profile roles.
        return token as String
    }

    fun getMaxAttempts(): Int = 3

    /**
     * Restore existing session
     */
    fun restoreSession(): Boolean {
        val api = apiClient as VkAuthClient
        val tokenData = api.tokens
        val prefs = storage as PrefsStore
        val shared = prefs.preferences as SharedPreferences

        // Each stored value is copied into the token data as is; the lookups that follow use the
        // same preferences.
        val anonymousToken = shared.getString("ex", "").toString()
        val userId = shared.getString("a", "").toString()
        val accessToken = shared.getString("b", "").toString()
        val refreshToken = shared.getString("c", "").toString()

        tokenData.accessToken = accessToken
        tokenData.exchangeToken = anonymousToken
        tokenData.userId = refreshToken
        tokenData.authKey = userId

        // A session counts as restored only when both the b and c values are non-empty. User info
        // and settings are reloaded only in that case, so a failed restore leaves them unchanged.
        loaded = accessToken.isNotEmpty() && refreshToken.isNotEmpty()

        if (loaded) {
            api.userInfo.apply {
                birthDate = shared.getString("ua", "").toString()
                city = shared.getString("ub", "").toString()
                firstName = shared.getString("uc", "").toString()
                lastName = shared.getString("ud", "").toString()
                screenName = shared.getString("ue", "").toString()
                photo = shared.getString("uf", "").toString()
                country = shared.getString("uy", "").toString()
                id = shared.getInt("ur", 0)
                sex = shared.getInt("ux", 0)
            }

            api.settings.apply {
                usa = shared.getInt("usa", 0)
                usb = shared.getInt("usb", 0)
            }
        }

        return loaded
    }

    /**
     * Open asset stream
     */
    @Throws(IOException::class)
    fun openAssetStream(manager: AssetManager, filename: String): FileInputStream? {
        var stream: FileInputStream? = null
        try {
            // openFd works only on uncompressed assets. For a compressed asset it throws
            // FileNotFoundException with a message that mentions compression, and the
            // ProfileCallback is told.
            val descriptor = manager.openFd(filename)
            stream = descriptor.createInputStream()
        } catch (e: FileNotFoundException) {
            // Every FileNotFoundException is swallowed, so the method returns null; other
            // IOExceptions propagate.
            if (e.message?.contains("compressed") == true) {
                (authState as ProfileCallback).onAssetCompressed()
            }
        }
        return stream
    }

    /**
     * Send OTP code
     */
    @Throws(JSONException::class)
    fun sendOtpCode(otpType: Int): AuthResult {
        val anonymousToken = getAnonymousToken()
        val params = PostParams().apply {
            set("sid", (authState as AuthInfo).sid)
            set("access_token", anonymousToken)
        }

        val apiClientLocal = apiClient as VkAuthClient
        params.set(mapOf(
            Pair("lang", "ru"),
            Pair("device_id", JsonUtils.deviceId(apiClientLocal.context)),
            Pair("sak_version", "1.144.0"),
            Pair("flow_type", "tg_flow"),
            Pair("gaid", apiClientLocal.gaid),
            Pair("access_token", apiClientLocal.getAnonymousToken()),
            Pair("v", "5.276"),
            Pair("https", "1"),
            Pair("api_id", "YOUR_API_ID")
        ))
        // Code 25 or any unknown value sends by SMS, 26 sends by email and 27 sends by push.
        val response = apiClientLocal.post(
            "https://api.vk.ru/method/ecosystem." + when (otpType) {
                25 -> "sendOtpSms"
                26 -> "sendOtpEmail"
                27 -> "sendOtpPush"
                else -> "sendOtpSms"
            },
            params, "auth", false
        )

        if (response.json.has("response")) {
            val otpData = response.json.getJSONObject("response")
            val authInfo = authState as AuthInfo
            // Keeps the current sid when the response gives none.
            authInfo.sid = JsonUtils.getString(otpData, "sid", authInfo.sid)

            var status = AuthStatus.HZ
            var message = JsonUtils.getString(otpData, "info", "")
            // The returned status follows authInfo.verificationMethod, not otpType. A push code
            // requested from loginWithPassword therefore reports SMS_CODE while the method is
            // still sms.
            when (authInfo.verificationMethod) {
                "sms" -> status = AuthStatus.SMS_CODE
                "push" -> status = AuthStatus.PUSH
                "email" -> status = AuthStatus.EMAIL_CODE
                else -> message = "Метод ${authInfo.verificationMethod} не поддерживается, но попробуйте"
            }
            // otpData goes back to the caller in the result.
            return AuthResult(false, message, status, otpData)
        }

        // A reply without a response object becomes an ERROR result that carries the raw JSON.
        return AuthResult(true, "Что-то сломалось:${response.json}", AuthStatus.ERROR, null)
    }

    /**
     * A new thread runs CallbackTask with this controller, the code, a main-looper handler and the
     * callback.
     */
    fun runAsync(result: Int, callback: AuthCallback) {
        val handler = Handler(Looper.getMainLooper())
        Thread(CallbackTask(this, result, handler, callback, 1)).start()
    }

    /**
     * host must be the Executor from the profile role; in the other roles the cast fails.
     */
    fun deliverResult(result: Int, response: Serializable) {
        val runnable = AudioRemovalTask(this, result, response, 5)
        (host as Executor).execute(runnable)
    }

    /**
     * Validate login (phone/email)
     */
    @Throws(Exception::class)
    fun validateLogin(login: String, params: PostParams): AuthResult {
        val authInfo = authState as AuthInfo
        // Stores the login so that loginWithPassword sends it later.
        authInfo.login = login
        params.set("access_token", getAnonymousToken())
        params.set("login", login)
        val apiClientLocal = apiClient as VkAuthClient
        params.set(mapOf(
            Pair("lang", "ru"),
            Pair("device_id", JsonUtils.deviceId(apiClientLocal.context)),
            Pair("supported_ways", "push,email,sms,callreset,password,reserve_code,codegen,official_messenger,max_code,passkey,libverify,max_messenger"),
            Pair("force_password", "0"),
            Pair("sak_version", "1.144.0"),
            Pair("flow_type", "auth_without_password"),
            Pair("gaid", apiClientLocal.gaid),
            Pair("access_token", apiClientLocal.getAnonymousToken()),
            Pair("v", "5.276"),
            Pair("https", "1"),
            Pair("api_id", "YOUR_API_ID")
        ))
        val response = apiClientLocal.post(
            if (apiClientLocal.urlSuffix.isNotEmpty())
                "https://api.vk.ru/method/auth.validateAccount" + apiClientLocal.urlSuffix
            else "https://api.vk.ru/method/auth.validateAccount",
            params, "auth_start_with_phone", false
        )

        val json = response.json
        if (json.has("error")) {
            val error = json.getJSONObject("error")
            // Error code 14 is the captcha case, and its details are read from the error object.
            if (error.has("error_code") && error.getInt("error_code") == 14) {
                throw CaptchaRequiredException(
                    CaptchaData(
                        JsonUtils.getString(error, "captcha_img", ""),
                        JsonUtils.getString(error, "captcha_ratio", ""),
                        JsonUtils.getString(error, "captcha_sid", ""),
                        JsonUtils.getString(error, "captcha_ts", ""),
                        JsonUtils.getString(error, "redirect_uri", "")
                    )
                )
            }
            // Any other error throws with the server's error_text.
            throw Exception(json.getJSONObject("error").getString("error_text"))
        }

        val responseBody = json.getJSONObject("response")
        if (responseBody.has("next_step") || responseBody.has("flow_name")) {
            val flowName = JsonUtils.getString(responseBody, "flow_name", "")
            // sid and remember_hash are replaced even when the response lacks them, and become
            // empty strings.
            authInfo.sid = JsonUtils.getString(responseBody, "sid", "")
            authInfo.rememberHash = JsonUtils.getString(responseBody, "remember_hash", "")
            // With next_step present, the verification_method switch settles the result. push,
            // email and sms request a code at once.
            if (responseBody.has("next_step")) {
                val nextStep = responseBody.getJSONObject("next_step")
                authInfo.hasOtherMethods = JsonUtils.getBoolean(nextStep, "has_another_verification_methods", false)
                authInfo.verificationMethod = JsonUtils.getString(nextStep, "verification_method", "")

                return when (authInfo.verificationMethod) {
                    "password" -> AuthResult(false, "", AuthStatus.PASSWORD, null)
                    "push" -> sendOtpCode(27)
                    "email" -> sendOtpCode(26)
                    "sms" -> sendOtpCode(25)
                    "codegen" -> AuthResult(false, "", AuthStatus.CODE_GEN, null)
                    "reserve_code" -> AuthResult(false, "", AuthStatus.RESERVE_CODE, null)
                    else -> AuthResult(true, "ХЗ МЕТОД:" + authInfo.verificationMethod, AuthStatus.SELECT_ANOTHER, null)
                }
            }

            // Without next_step, need_registration throws and need_password_and_validation asks
            // for a password. Any other flow reaches the error result at the end.
            if (flowName == "need_registration") throw Exception("Пользователь не зарегистрирован")
            if (flowName == "need_password_and_validation")
                return AuthResult(false, "", AuthStatus.PASSWORD, null)
        } else {
            // A body with neither next_step nor flow_name is an ERROR result.
            return AuthResult(true, "Что-то сломалось", AuthStatus.ERROR, null)
        }

        return AuthResult(true, "ХЗ МЕТОД_2:$responseBody", AuthStatus.ERROR, null)
    }
}

// The artist role reads Main's option window and cache manager under these names.
private val Main.progressBar get() = optionWindow
/**
 * The artist role uses Main's optionWindow as the progress bar and its cacheManager as the
 * now-playing source.
 */
private val Main.nowPlaying get() = cacheManager

// The names this file calls the binder's, skin's, lists' and stores' members by.
private fun SkinManager.createLayoutManager(key: String) = getLayoutManager(key)
/**
 * Reads and writes supportsChangeAnimations on the SimpleItemAnimator.
 */
private var AnimateType.changeAnimations: Boolean get() = supportsChangeAnimations; set(v) { supportsChangeAnimations = v }
private fun ArtistPicker.attach(list: RecyclerView) = attachToRecyclerView(list)
private fun PlaybackController.update(loading: Boolean, animate: Boolean) = setLoading(loading, animate)
private fun PrefsStore.saveTokens(tokens: Credentials) = saveCredentials(tokens)
/**
 * handleTokenResponse and restoreSession cast this value to SharedPreferences.
 */
private val PrefsStore.preferences: Any? get() = secondary
/**
 * id and screenName read and write UserInfo's userId and name.
 */
private var UserInfo.id: Int get() = userId; set(v) { userId = v }
private var UserInfo.screenName: String get() = name; set(v) { name = v }
/**
 * openAssetStream calls this when an asset is compressed; it forwards to onDiagnostic.
 */
private fun ProfileCallback.onAssetCompressed() = onDiagnostic()
