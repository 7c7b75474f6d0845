package app.ui2;

import android.content.Intent;
import android.net.Uri;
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
        // kind 0 asks for the verification methods; any other kind opens the sign-up page.
        switch (this.kind) {
            case 0:
                LoginScreen screen = this.screen;
                Intrinsics.checkNotNullParameter(screen, "this$0");
                screen.requestVerificationMethods();
                return;
            default:
                LoginScreen screen2 = this.screen;
                Intrinsics.checkNotNullParameter(screen2, "this$0");
                // Accounts are made on VK's own sign-up page, opened in the browser.
                screen2.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://vk.com/join")));
                return;
        }
    }
}
