/*
 * Routes an AuthResult to the login screen and its form, with kind choosing one of three
 * reactions. Kind 0 handles captcha, error and success. Kind 1, which the two-argument constructor
 * always uses, drives the multi-step flow of password, verification, wrong-code and validate
 * steps. Any other kind handles error, password and success. Every branch dismisses the owner's
 * loader when there is one. Only the kinds other than 0 re-enable the form's "button".
 */
package app.ui2

import app.auth.AuthCallback
import app.auth.AuthCode
import app.auth.AuthResult
import app.auth.CaptchaData as CaptchaData
import app.form.AuthView
import app.util.JsonUtils
import org.json.JSONObject

class AuthResultListener : AuthCallback {

    /**
     * 0, 1 or any other value picks the branch in onResult; nothing checks the range.
     */
    val kind: Int
    val owner: LoginScreen
    val view: AuthView

    constructor(screen: LoginScreen, authView: AuthView, kind: Int) {
        this.kind = kind
        owner = screen
        view = authView
    }

    constructor(view: AuthView, owner: LoginScreen) {
        kind = 1
        this.view = view
        this.owner = owner
    }

    override fun onResult(result: AuthResult) {
        // Codes are compared by identity; any code other than CAPTCHA, ERROR or SUCCESS is
        // ignored, and the button stays as it was.
        if (kind == 0) {
            val loader = owner.loader
            loader?.dismiss()
            if (result.getCode() === AuthCode.CAPTCHA) {
                // getOut must hold CaptchaData for a CAPTCHA result, or the cast throws.
                val captcha = result.getOut() as CaptchaData
                owner.handleCaptcha(captcha)
            } else if (result.getCode() === AuthCode.ERROR) {
                view.showError(result.getText())
            } else if (result.getCode() === AuthCode.SUCCESS) {
                // loading is set before onLoginSuccess, so the screen already reads true while
                // that call runs.
                owner.loading = true
                owner.onLoginSuccess()
            }
        } else if (kind == 1) {
            // Re-enabled before dispatch, so the button can be pressed again after any outcome,
            // including errors.
            view.screenTracker.setEnabled("button", true)
            val loader2 = owner.loader
            loader2?.dismiss()
            when (result.getCode()) {
                AuthCode.ERROR -> view.showError(result.getText())
                AuthCode.PASSWORD -> owner.showPasswordStep()
                // CODE, PHONE, EXPIRED, MESSAGE and MESSAGES all pass their own code to
                // showVerification, which tells them apart.
                AuthCode.CODE -> owner.showVerification(result.getCode(), result.getText())
                AuthCode.PHONE -> owner.showVerification(result.getCode(), result.getText())
                AuthCode.EXPIRED -> owner.showVerification(result.getCode(), result.getText())
                AuthCode.MESSAGE -> owner.showVerification(result.getCode(), result.getText())
                AuthCode.MESSAGES -> owner.showVerification(result.getCode(), result.getText())
                // A wrong code shows its text and then asks again for the available verification
                // methods.
                AuthCode.CODEWRONG -> {
                    view.showError(result.getText())
                    owner.requestVerificationMethods()
                }
                AuthCode.CAPTCHA -> owner.handleCaptcha(result.getOut() as CaptchaData)
                // Reads next_steep.verification_method from the result's JSON; for
                // {"next_steep":{"verification_method":"X"}} it calls showCodeStep("X", the
                // prompt, the text). A missing key or a non-JSONObject result is caught, and its
                // message is shown.
                AuthCode.VALIDATE -> try {
                    val res = result.getOut() as JSONObject
                    owner.showCodeStep(
                        res.getJSONObject("next_steep").getString("verification_method"),
                        "Введите какой-нибудь код",
                        result.getText()
                    )
                } catch (e: Exception) {
                    view.showError(e.message.toString())
                }
                else -> {
                    JsonUtils.fadeOut(owner.contentBlock)
                    view.showError(result.getText())
                }
            }
        } else {
            // Unlike kind 1, the loader is dismissed before the button is re-enabled; codes other
            // than the three below are ignored.
            val loader3 = owner.loader
            loader3?.dismiss()
            view.screenTracker.setEnabled("button", true)
            if (result.getCode() === AuthCode.ERROR) {
                view.showError(result.getText())
            } else if (result.getCode() === AuthCode.PASSWORD) {
                owner.showPasswordStep()
            } else if (result.getCode() === AuthCode.SUCCESS) {
                owner.loading = true
                owner.onLoginSuccess()
            }
        }
    }
}
