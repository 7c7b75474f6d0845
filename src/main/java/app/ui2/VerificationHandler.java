/*
 * Starts and completes one verification method on the login screen. As an Action, dispatch picks
 * the step from the method's name. reserve_code and codegen open their code entry at once, and
 * password opens the password step. sms, push and email first send a request whose reply comes
 * back to a new handler of kind 1, 2 or 3. That handler's onResult then opens the matching code
 * entry, passing the method's info. Names not listed do nothing.
 */
package app.ui2;

import app.auth.AuthCallback;
import app.auth.AuthCode;
import app.auth.AuthController;
import app.auth.AuthResult;
import app.auth.VerificationMethod;
import app.base.Action;
import kotlin.jvm.internal.Intrinsics;

public final class VerificationHandler implements Action, AuthCallback {
    public final int kind;
    public final VerificationMethod method;
    public final LoginScreen screen;

    /**
     * Builds the dispatch form, kind 0; the three-argument form builds the reply handlers.
     */
    public VerificationHandler(VerificationMethod verificationMethod, LoginScreen loginScreen) {
        this.kind = 0;
        this.method = verificationMethod;
        this.screen = loginScreen;
    }

    public VerificationHandler(LoginScreen loginScreen, VerificationMethod verificationMethod, int i) {
        this.kind = i;
        this.screen = loginScreen;
        this.method = verificationMethod;
    }

    @Override // app.auth.AuthCallback
    public void onResult(AuthResult authResult) {
        switch (this.kind) {
            case 1:
                LoginScreen screen = this.screen;
                Intrinsics.checkNotNullParameter(screen, "this$0");
                VerificationMethod method = this.method;
                Intrinsics.checkNotNullParameter(method, "$m");
                Intrinsics.checkNotNullParameter(authResult, "it");
                screen.showVerification(AuthCode.SMS_CODE, method.info);
                return;
            case 2:
                LoginScreen screen2 = this.screen;
                Intrinsics.checkNotNullParameter(screen2, "this$0");
                VerificationMethod method2 = this.method;
                Intrinsics.checkNotNullParameter(method2, "$m");
                Intrinsics.checkNotNullParameter(authResult, "it");
                screen2.showVerification(AuthCode.PUSH, method2.info);
                return;
            // Reached by kind 3, and also by kind 0 or any unlisted kind.
            default:
                LoginScreen screen3 = this.screen;
                Intrinsics.checkNotNullParameter(screen3, "this$0");
                VerificationMethod method3 = this.method;
                Intrinsics.checkNotNullParameter(method3, "$m");
                Intrinsics.checkNotNullParameter(authResult, "it");
                screen3.showVerification(AuthCode.EMAIL_CODE, method3.info);
                return;
        }
    }

    @Override // app.base.Action
    public void dispatch() {
        String value;
        VerificationMethod method = this.method;
        Intrinsics.checkNotNullParameter(method, "$m");
        LoginScreen screen = this.screen;
        Intrinsics.checkNotNullParameter(screen, "this$0");
        String name = method.name;
        // The switch matches on the name's hash and then confirms with equals, so a different name
        // that shares a hash returns without action.
        int hashCode = name.hashCode();
        // The method's info is passed on to the code entry unchanged.
        value = method.info;
        AuthController api = screen.api;
        switch (hashCode) {
            case -1115951216:
                if (!name.equals("reserve_code")) {
                    return;
                }
                screen.showVerification(AuthCode.RESERVE_CODE, value);
                return;
            case 114009:
                if (!name.equals("sms")) {
                    return;
                }
                // The handler kind pairs each request with its code type: 1 for sms, 2 for push, 3
                // for email.
                api.sendRequest(25, new VerificationHandler(screen, method, 1));
                return;
            case 3452698:
                if (!name.equals("push")) {
                    return;
                }
                api.sendRequest(27, new VerificationHandler(screen, method, 2));
                return;
            case 96619420:
                if (!name.equals("email")) {
                    return;
                }
                api.sendRequest(26, new VerificationHandler(screen, method, 3));
                return;
            case 941850179:
                if (!name.equals("codegen")) {
                    return;
                }
                screen.showVerification(AuthCode.CODE_GEN, value);
                return;
            case 1216985755:
                if (!name.equals("password")) {
                    return;
                }
                screen.showPasswordStep();
                return;
            default:
                return;
        }
    }
}
