/*
 * Serves two page types chosen by constructor and fixed in kind. The listener constructor (kind 0)
 * builds a list page: onBind fills a transparent RecyclerView with a mode-1 ItemAdapter and starts
 * a VkLoadRunnable thread in mode 0, and onRecycle frees that adapter's cached bitmaps. The URL
 * constructor (kind 1) builds a full-size WebView with JavaScript and DOM storage enabled. That
 * WebView exposes a CaptchaBridge to page scripts as "AndroidBridge" and loads the URL, and onBind
 * and onRecycle do nothing for it. The holder field is shared by both modes and holds a different
 * type in each.
 */
package app.ui

import app.event.CookieJarAdapter
import app.welritia.actions.MenuItemListener
import app.auth.AuthController
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.v_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.skin.SkinProvider
import app.skin.SkinManager
import app.ui2.SlidePage as AudioPlayerState
import sylario.lkmp.Main
import sylario.lkmp.R
import sylario.lkmp.VKMPLite
import sylario.lkmp.skinner.XLinearLayoutManager
import app.ui2.AuthCallback
import app.ui2.CaptchaBridge
import app.ui2.CaptchaResultHandler
import app.playlist.ItemAdapter
import app.artist.VkLoadRunnable

// kind 0 shows a recycler list, kind 1 shows a web page
class WebPageHolder : AudioPlayerState {
    /**
     * Holds the AuthCallback for kind 1; for kind 0 it starts null and is set to the ItemAdapter
     * in onBind, which is what onRecycle later casts it to.
     */
    @JvmField var holder: Any?
    @JvmField val source: Any?
    @JvmField val kind: Int

    /**
     * List-page constructor: source keeps the listener and kind is 0.
     */
    constructor(container: ViewGroup, listener: MenuItemListener?) : super(container, false, false) {
        source = listener
        kind = 0
        holder = null
        super.background = SkinManager.resolveColor(
            "main_background",
            (ctx as SkinProvider).skin.theme!!
        )
        (ctx.applicationContext as VKMPLite).getStorageUtil()
    }

    /**
     * Web-page constructor: source keeps the URL that onCreateView loads, and kind is 1.
     */
    constructor(url: String, container: ViewGroup, callback: AuthCallback?) : super(container, false, false) {
        source = url
        kind = 1
        holder = callback
        super.background = SkinManager.resolveColor(
            "main_background",
            (ctx as SkinProvider).skin.theme!!
        )
    }

    private fun onAttachView(v: View) {
    }

    private fun onDetachView() {
    }

    override fun onBind(view: View?) {
        // Kind 1 has nothing to bind, because its content is built entirely in onCreateView.
        if (this.kind == 0) {
            setLoading(true, true)
            val context = ctx
            // The adapter is kept in holder so that onRecycle can reach its image cache.
            this.holder = ItemAdapter(1, context)
            val recyclerView = findView(R.id.rv_section_items) as RecyclerView
            val previewView = findView(R.id.iv_section_preview)
            recyclerView.setLayoutManager(XLinearLayoutManager(1))
            recyclerView.adapter = this.holder as ItemAdapter?
            recyclerView.setAlpha(0.0f)
            val picker = this.holder as ItemAdapter?
            if (picker != null) {
                picker.orientedClickListener = CookieJarAdapter(this)
            }
            val audioProvider : AuthController = (context as Main).authModule
            // The completion callback receives this page, the list and the preview view.
            val completionCallback = v_2(this, recyclerView, previewView, 10)
            // Mode 0 is passed here, whereas RecyclerPageHolder starts the same worker in mode 1.
            val worker : VkLoadRunnable = VkLoadRunnable(
                audioProvider,
                Handler(Looper.getMainLooper()),
                completionCallback,
                0
            )
            Thread(worker).start()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, root: ViewGroup): View {
        val layout: FrameLayout
        if (this.kind == 0) {
            // For kind 0 the inflated layout must contain rv_section_items and iv_section_preview,
            // which onBind looks up.
            return inflater.inflate(2131165220, root, false)
        }
        layout = FrameLayout(ctx)
        // -1 is MATCH_PARENT in both directions, so the frame and the WebView fill the page.
        layout.setLayoutParams(FrameLayout.LayoutParams(-1, -1))
        val webView = WebView(ctx)
        webView.setLayoutParams(FrameLayout.LayoutParams(-1, -1))
        // The bridge is registered before loadUrl, so page scripts can call AndroidBridge from the
        // first load, with results handled by CaptchaResultHandler for this page and WebView.
        webView.addJavascriptInterface(CaptchaBridge(CaptchaResultHandler(this, webView)), "AndroidBridge")
        val settings = webView.getSettings()
        settings.setJavaScriptEnabled(true)
        settings.setDomStorageEnabled(true)
        settings.setLoadsImagesAutomatically(true)
        settings.setDatabaseEnabled(true)
        layout.addView(webView)
        // The cast holds only for kind 1, whose constructor stores the URL in source.
        webView.loadUrl(source as String)
        return layout
    }

    override fun onRecycle() {
        if (this.kind == 0) {
            val adapter : ItemAdapter? = holder as ItemAdapter?
            if (adapter !== null) {
                val imageLoader = adapter.imageLoader
                if (imageLoader !== null) {
                    // Every cached bitmap not yet recycled is recycled, and the isRecycled check
                    // keeps repeated calls harmless; the entries stay in the cache map.
                    val iterator = imageLoader.memCache.cache.entries.iterator()
                    while (iterator.hasNext()) {
                        val entry = iterator.next()
                        val bitmap : Bitmap = entry.value as Bitmap
                        if (!bitmap.isRecycled) {
                            bitmap.recycle()
                        }
                    }
                }
            }
        }
    }
}
