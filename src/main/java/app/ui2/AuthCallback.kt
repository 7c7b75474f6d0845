/*
 * Drives the login screen's input steps and handles three kinds of asynchronous reply. onSubmit
 * checks the typed value, adds captcha fields when the view holds a pending captcha, and starts a
 * LoginRunnable on a new thread for the password step (kind 0) or the login step (any other kind).
 * onResult receives the verification methods and turns them into toolbar menu items. onJsonResult
 * opens an update dialog from the reply to the update check. Each instance is tied to one
 * LoginScreen, whose loader, toolbar and updateBlock it uses.
 */
package app.ui2

import android.os.Handler
import android.os.Looper
import app.analytics.CallbackListener
import app.auth.AuthCode
import app.auth.AuthResult
import app.auth.LoginRunnable
import app.auth.VerificationMethod
import app.base.SlideMenuItem
import app.form.AuthView
import app.form.InputListener
import app.audio.model.InfoBox
import app.util.JsonUtils
import org.json.JSONObject
import sylario.lkmp.Main
import sylario.lkmp.space.http.PostParams
import java.util.ArrayList

class AuthCallback(
    @JvmField
    val screen: LoginScreen,
    val kind: Int,
) : InputListener, CallbackListener, app.auth.AuthCallback {

    // kind 0 submits the password, any other kind submits the login
    override fun onSubmit(value: String, view: AuthView) {
        when (kind) {
            0 -> {
                // Passwords under four characters stop here before any network work: "abc" (length
                // 3) sets the error and returns, while "abcd" goes on.
                if (value.length <= 3) {
                    view.setError("Слишком короткий пароль")
                    return
                }
                // Clearing the error first removes a message left by an earlier short entry.
                view.setError("")
                screen.loader?.show()

                // Captcha fields are added only when the view holds a pending captcha, so a plain
                // attempt sends an empty PostParams.
                val captchaParams = PostParams()
                val captcha = view.pendingCaptcha()
                if (captcha != null) {
                    captchaParams.set("captcha_sid", captcha.sid)
                    captchaParams.set("captcha_key", captcha.key)
                    captchaParams.set("captcha_attempt", "1")
                    captchaParams.set("captcha_ts", captcha.ts)
                    captchaParams.set("is_sound_captcha", "0")
                }

                val callback = AuthResultListener(screen, view, 0)
                val api = screen.api

                // The request runs on a new thread, and this main-looper handler goes with it so
                // the listener can be reached on the UI thread.
                val handler = Handler(Looper.getMainLooper())

                Thread(
                    LoginRunnable(
                        api,
                        value,
                        captchaParams,
                        handler,
                        callback,
                        1
                    )
                ).start()
            }

            else -> {
                if (value.isEmpty() || value.length < 4) {
                    view.setError("Слишком короткий логин")
                    return
                }
                view.setError("")
                // The submit button stays disabled during the login attempt; LoginScreen.showInput
                // turns it back on when this block is shown again.
                view.binder.setFlag("button", false)
                screen.loader?.show()

                val captchaParams = PostParams()
                val captcha = view.pendingCaptcha()
                if (captcha != null) {
                    captchaParams.set("captcha_sid", captcha.sid)
                    captchaParams.set("captcha_key", captcha.key)
                    captchaParams.set("captcha_attempt", "1")
                    captchaParams.set("captcha_ts", captcha.ts)
                    captchaParams.set("is_sound_captcha", "0")
                }

                // LoginScreen's init assigns screen.api from this same authModule, so both paths
                // use one controller.
                val authController = (screen.context as Main).authModule
                val callback = AuthResultListener(view, screen)

                val handler = Handler(Looper.getMainLooper())

                Thread(
                    LoginRunnable(
                        authController,
                        value,
                        captchaParams,
                        handler,
                        callback,
                        0
                    )
                ).start()
            }
        }
    }

    override fun onResult(out: AuthResult) {
        // The loader is hidden before the code is checked, so a failed result also stops the
        // spinner. Only SUCCESS builds a menu, and out.out must then be a list of
        // VerificationMethod or the cast throws.
        screen.loader?.hide()
        if (out.code == AuthCode.SUCCESS) {
            val items = ArrayList<SlideMenuItem>()
            for (method in (out.out as ArrayList<VerificationMethod>)) {
                // Unknown method names still get an item, labelled with the raw name and info.
                val text = when (val name = method.name) {
                    "reserve_code" -> "Ввести резервный код"
                    "sms" -> "Номер телефона ${method.info}"
                    "push" -> "Уведомление на устройство ${method.info}"
                    "email" -> "Электронная почта ${method.info}"
                    "codegen" -> "Приложение для генерации кодов"
                    "password" -> "Ввести пароль"
                    else -> "Непонятный метод-$name - ${method.info}"
                }
                val item = SlideMenuItem(text)
                items.add(item)
                // Each item carries its own VerificationHandler for that method and this screen.
                item.stats = VerificationHandler(method, screen)
            }
            // An empty list leaves the toolbar untouched.
            if (items.size > 0) {
                val menu = screen.toolbar
                menu?.showItems(items)
                menu?.show(false)
            }
        }
    }

    override fun onJsonResult(code: Boolean, `object`: JSONObject) {
        // Only a successful reply that contains an update object opens the dialog. Missing fields
        // fall back to empty strings, and market falls back to false.
        if (code && `object`.has("update")) {
            val updateInfo = `object`.getJSONObject("update")

            val title = JsonUtils.parseHtml(JsonUtils.getString(updateInfo, "title", ""))
            val text = JsonUtils.parseHtml(JsonUtils.getString(updateInfo, "text", ""))
            val vcode = JsonUtils.getString(updateInfo, "vcode", "")
            val vname = JsonUtils.getString(updateInfo, "vname", "")
            val market = JsonUtils.getBoolean(updateInfo, "market", false)
            val url = JsonUtils.getString(updateInfo, "url", "")

            val info = InfoBox(title, text, vcode, vname, market, url)
            // updateBlock is assigned in LoginScreen.onViewCreated, and the !! throws before that.
            DialogViewHolder(screen.updateBlock!!, info).show()
        }
    }

}
