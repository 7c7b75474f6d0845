/*
 * Shows the page named by the "website_address" extra in a WebView with JavaScript on. A missing
 * or empty address finishes the activity at once. A countdown of "website_timeout" milliseconds,
 * 6000 when the extra is absent, starts with the page. The close button and the page client both
 * get this activity to act on.
 */
package sylario.lkmp.activity

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast
import app.animation.PageWebViewClient
import app.welritia.actions.ActionCountdownTimer
import app.welritia.actions.ClickDispatcher
import sylario.lkmp.R

class URLActivity : Activity() {
    @JvmField var closeButton: TextView? = null
    @JvmField var canClose = false
    val closeOnClick: Boolean get() = canClose

    /**
     * Until canClose is true, Back only shows a short toast; a duration of 0 is
     * Toast.LENGTH_SHORT.
     */
    override fun onBackPressed() {
        if (canClose)
            super.onBackPressed()
        else
            Toast.makeText(
                this,
                "Закрыть можно после просмотра",
                0
            ).show()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_url)

        val intent = intent
        val url = intent.getStringExtra("website_address")
        val timeout = intent.getIntExtra("website_timeout", 6000)
        if (url == null || url.isEmpty()) {
            finish()
            return
        }

        val webView: WebView = findViewById(R.id.url)!!
        closeButton = findViewById(R.id.close_button)

        webView.getSettings().setJavaScriptEnabled(true)
        // The second setWebViewClient replaces this plain client, so PageWebViewClient handles
        // page events.
        webView.setWebViewClient(WebViewClient())
        webView.setWebViewClient(PageWebViewClient(this, 1))
        webView.loadUrl(url)
        closeButton?.setOnClickListener(ClickDispatcher(1, this))
        ActionCountdownTimer(this, timeout.toLong()).start()
    }
}
