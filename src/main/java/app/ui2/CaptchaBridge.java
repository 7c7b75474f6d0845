/*
 * Exposes VKCaptchaGetResult to the WebView's JavaScript; the captcha page calls it with its
 * result string, which goes unchanged to the result handler.
 */
package app.ui2;

import android.webkit.JavascriptInterface;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class CaptchaBridge {
    public final Function1 callback;

    public CaptchaBridge(CaptchaResultHandler callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public final void VKCaptchaGetResult(String str) {
        Intrinsics.checkNotNullParameter(str, "result");
        this.callback.invoke(str);
    }
}
