/*
 * Handles the captcha page's result. The JSON string is parsed for its token, and the token is
 * stored on the login screen's VkAuthClient as a "?success_token=" URL suffix. A follow-up action
 * is then posted to the WebView. Parse errors propagate unchecked through rethrow.
 */
package app.ui2;

import animation.ActionRunnable;

import android.util.Log;
import android.webkit.WebView;

import org.json.JSONObject;

import app.api.VkAuthClient;
import app.ui.WebPageHolder;
import app.util.JsonUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CaptchaResultHandler extends Lambda implements Function1 {
    public final WebPageHolder page;
    public final WebView webView;


    public CaptchaResultHandler(WebPageHolder webPageHolder, WebView webView) {
        super(1);
        this.page = webPageHolder;
        this.webView = webView;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        try {
            String str = (String) obj;
            Intrinsics.checkNotNullParameter(str, "result");
            JSONObject json = new JSONObject(str);
            // A missing token gives an empty string, so the suffix is then just "?success_token="
            // with nothing after it.
            String token = JsonUtils.getString(json, "token", "");
            WebPageHolder web = this.page;
            // Assumes the page holder is the login screen's AuthCallback. Any other holder makes this cast
            // throw.
            LoginScreen screen = ((AuthCallback) web.holder).screen;
            Intrinsics.checkNotNullParameter(screen, "this$0");
            String url = "?success_token=".concat(token);
            VkAuthClient vkAuthClient = (VkAuthClient) screen.api.apiClient;
            vkAuthClient.getClass();
            vkAuthClient.urlSuffix = url;
            Log.d("VKCaptcha", "Result: " + str);
            // JavaScript interface calls run on a WebView background thread, so the follow-up on
            // the page holder is posted to the view's UI thread.
            this.webView.post(new ActionRunnable(15, web));
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
