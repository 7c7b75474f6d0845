/*
 * WebView client for URLActivity that decides per link where it opens. Only http and https pages
 * load inside the WebView. Every other URL, including one without a scheme, is sent to the system
 * as an ACTION_VIEW intent.
 */
package app.animation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * URLActivity's page client (kind 1): web links stay in the WebView; other schemes (market:,
 * tg:, intent: ...) go to the app that handles them, when there is one.
 */
public final class PageWebViewClient extends WebViewClient {
    public final Activity activity;
    public final int kind;

    public PageWebViewClient(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        // Returning false lets the WebView load the page itself.
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return false;
        }
        // With no app for the scheme, startActivity throws ActivityNotFoundException. It is caught
        // and printed, so the link just does nothing.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True in both outcomes, so the WebView never tries to load a scheme it cannot show.
        return true;
    }
}
