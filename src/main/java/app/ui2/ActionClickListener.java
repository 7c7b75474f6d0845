package app.ui2;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final LoginScreen screen;

    public ActionClickListener(LoginScreen loginScreen, int i) {
        this.kind = i;
        this.screen = loginScreen;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // kind 0 asks for the verification methods. Any other kind always throws, because the
        // "stor" property is reached before it is initialised.
        switch (this.kind) {
            case 0:
                LoginScreen screen = this.screen;
                Intrinsics.checkNotNullParameter(screen, "this$0");
                screen.requestVerificationMethods();
                return;
            default:
                LoginScreen screen2 = this.screen;
                Intrinsics.checkNotNullParameter(screen2, "this$0");
                Intrinsics.throwUninitializedPropertyAccessException("stor");
                throw null;
        }
    }
}
