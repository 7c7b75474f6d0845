/*
 * Shows the sign-in page and switches its content between input steps: login, password, and a
 * shared verification-code step. onViewCreated wires the views, fires an update check and shows
 * the login block. Submitted values go through AuthCallback instances, which call back into
 * showPasswordStep, showVerification, handleCaptcha or onLoginSuccess. requestVerificationMethods
 * fetches the methods off the main thread, and the reply fills the toolbar menu. All steps share
 * the blocks cache, currentInput and the loader, so onViewCreated must run before any step is
 * shown.
 */
package app.ui2

import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.analytics.EventTracker
import app.api.ApiClient
import app.auth.AuthCode
import app.auth.AuthController
import app.auth.Captcha
import app.ui2.SlidePage as PlaybackController
import app.base.SlidePanel
import app.event.CoverHolder
import app.form.AuthView
import app.form.InputListener
import app.loader.LoadTask
import app.welritia.actions.MenuItemListener
import app.layout.PrefsStore
import app.skin.SkinManager
import app.skin.SkinProvider
import app.dialog.ConfirmAction
import app.player.bridge.ArtistSelectCallback
import app.util.JsonUtils
import app.ui.WebPageHolder
import app.widget.LoadingDialog
import animation.TaskRunnable
import sylario.lkmp.Main
import sylario.lkmp.R
import sylario.lkmp.space.http.PostParams
import java.io.File
import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class LoginScreen(val root: ViewGroup, presenter: MenuItemListener) : PlaybackController(root, true, true) {

    lateinit var inflater: PrefsStore
    val toolbar: SlidePanel?
    val presenter: CloseListener = presenter
    /**
     * Input blocks are keyed by step name ("enter_login", "password", "code") and reused by
     * showInput.
     */
    val blocks = HashMap<String, AuthView>()
    @JvmField
    val api: AuthController
    /**
     * Holds the most recently created block, and handleCaptcha puts the captcha there.
     */
    var currentInput: AuthView? = null
    lateinit var contentBlock: ViewGroup
    var updateBlock: ViewGroup? = null
    var loading: Boolean = false
    @JvmField
    var loader: LoadingDialog? = null

    init {
        // context must be both a SkinProvider and Main, and the skin theme must be non-null, or
        // construction throws.
        backgroundColor = SkinManager.resolveColor("main_background", (context as SkinProvider).getSkin().theme!!)
        inflater = (context as SkinProvider).getSkin().assetStorage
        toolbar = (context as Main).optionWindow
        api = (context as Main).authModule
    }

    override fun onViewCreated(view: View) {
        // Views are looked up here, so updateBlock and loader stay null until onViewCreated has
        // run.
        updateBlock = findView(R.id.update_info) as ViewGroup
        contentBlock = findView(R.id.login_content_block) as ViewGroup
        findView(R.id.content_layout_to_register)
        val auth_progress = findView(R.id.auth_progress)
        val holder = LoadingDialog()
        holder.holder = auth_progress
        loader = holder
        findView(R.id.login_button)
            .setOnClickListener(ClickListener(this, 0))
        findView(R.id.content_layout_to_register).setOnClickListener(ClickListener(this, 1))
        // The update check fires on every view creation. Its AuthCallback (kind 2) handles the
        // reply in onJsonResult, which opens a dialog only when the reply contains an update
        // object.
        val info = PostParams()
        info.set("v", "1.0")
        info.set("v_code", 30)
        EventTracker.mainHandler
        ApiClient.call(
            "app.getUpdate", info, AuthCallback(
                this,
                2
            )
        )
        // The content is cleared so that the login block is the only input shown.
        JsonUtils.clearChildren(contentBlock)
        showInput("enter_login", AuthCallback(this, 3))

        (context as Main).liveResult.register(this, Router())
    }

    override fun onCreateView(inflater: LayoutInflater, root: ViewGroup): View {
        return inflater.inflate(R.layout.login_main, root, false)
    }

    override fun onStop() {
        presenter.onClosed(loading)
    }

    fun showCodeStep(method: String, title: String, description: String) {
        JsonUtils.hideView(findView(R.id.login_button))
        JsonUtils.clearChildren(contentBlock)
        // One code block serves every verification method. The callback is rebuilt on each call
        // with the method name, so the same view handles email, SMS and the rest.
        val input: AuthView = showInput(
            "code",
            ArtistSelectCallback(this, method, 12)
        )

        input.binder.setText(
            "title", title
        )
        val showDescription = description.length > 0
        if (showDescription) {
            input.binder.setText(
                "description", description
            )
        }
        // The flag is set in both cases because the block is cached: an empty description hides
        // text left over from an earlier method.
        input.binder.setFlag("description", showDescription)
    }

    fun showVerification(
        type: AuthCode,
        info: String
    ) {
        // info goes into the description, such as the address for email or the number for SMS. Any
        // other AuthCode leaves the screen as it is.
        when (type) {
            AuthCode.VERIFICATION_EMAIL -> showCodeStep(
                "email",
                "Введите код из письма",
                "Письмо отправлено на почту $info"
            )

            AuthCode.VERIFICATION_CODEGEN -> showCodeStep(
                "codegen",
                "Введите код",
                "Код создаётся в приложении для генерации кодов"
            )


            AuthCode.VERIFICATION_PUSH -> showCodeStep(
                "push",
                "Введите код из уведомления",
                "Push-уведомление отправлено на ваше устройство $info"
            )

            AuthCode.VERIFICATION_SMS -> showCodeStep(
                "sms",
                "Введите код из смс",
                "На ваш номер $info поступит SMS-сообщение с кодом или звонок-сброс"
            )


            AuthCode.VERIFICATION_RESERVE_CODE -> showCodeStep(
                "reserve_code",
                "Введите резервный код",
                "Один из одноразовых резервных кодов от вашего аккаунта VK ID"
            )


            else -> {
            }
        }
    }

    fun handleCaptcha(captcha: Captcha) {
        // A redirect URI takes priority: a web page opens and the inline captcha is skipped. When
        // there is no current input, nothing happens.
        if (captcha.redirectUri.length > 0) {
            WebPageHolder(captcha.redirectUri, root, AuthCallback(this, 1)).show()
            return
        }
        currentInput?.let {
            it.captcha = captcha
            it.binder.setFlag("captcha_block", true)
            val context = it.view.context
            val cover = CoverHolder(0)
            // Each call builds a fresh CoverHolder with its own two-thread pool and a main-looper
            // handler for delivering the image.
            cover.executor = Executors.newFixedThreadPool(2)
            cover.handler = Handler(Looper.getMainLooper())
            cover.cacheDir = File(context.cacheDir, "max_images").absoluteFile
            cover.lock = Any()
            cover.currentHash = ""
            // The image URL also serves as the cache key, so a cached file is named after the URL
            // string.
            val url = it.captcha!!.img
            val hash = it.captcha!!.img
            val urlClick = ConfirmAction(23, it)
            if (url.length == 0) {
                // An empty URL reports a null bitmap at once instead of loading anything.
                urlClick.onCoverLoaded(null, hash)
            } else {
                if ((cover.currentHash as String).length == 0) {
                    cover.currentHash = hash
                }
                synchronized(cover.lock!!) {
                    cover.currentHash = hash
                }
                // cached image is decoded right away, otherwise it is downloaded in the background
                val file = File(cover.cacheDir as File, hash)
                if (file.exists()) {
                    urlClick.onCoverLoaded(BitmapFactory.decodeFile(file.absolutePath), hash)
                } else {
                    (cover.executor as ExecutorService).submit(LoadTask(cover, file, url, hash, urlClick, 1))
                }
            }
        }
    }

    fun showPasswordStep() {
        // The login button is hidden, and all content is replaced by the password block, whose
        // kind 0 callback checks and submits the password.
        JsonUtils.hideView(findView(R.id.login_button))
        JsonUtils.clearChildren(contentBlock)
        showInput("password", AuthCallback(this, 0))
    }

    /**
     * Signed in: the page closes, and closing tells the presenter (MenuItemListener 5) that it
     * succeeded, so the app goes on to start.
     */
    fun onLoginSuccess() {
        hideWindow()
    }

    fun requestVerificationMethods() {
        // The loader stays visible until the AuthCallback (kind 4) reaches onResult, which hides
        // it and fills the toolbar menu.
        loader?.show()
        val callback = AuthCallback(this, 4)
        val controller = api
        val handler = Handler(Looper.getMainLooper())
        Thread(TaskRunnable(controller, handler, callback, 5)).start()
    }

    // input blocks are cached by key and reattached on reuse
    fun showInput(key: String, callback: InputListener): AuthView {
        // A reused block gets the new listener and has its button re-enabled, which undoes the
        // disable made on login submit. currentInput is updated only for newly created blocks.
        if (blocks.containsKey(key)) {
            val authView = blocks[key]!!
            authView.listener = callback
            authView.attach(contentBlock)
            authView.binder.setFlag("button", true)
            return authView
        }
        val created = AuthView(key, inflater, callback)
        created.attach(contentBlock)
        blocks[key] = created
        val authView2 = blocks[key]!!
        currentInput = authView2
        return authView2
    }
}
