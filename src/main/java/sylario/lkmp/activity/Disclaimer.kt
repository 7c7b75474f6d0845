/*
 * Shows a disclaimer screen whose views start transparent and fade in on timers, with clicks
 * handled by ClickListener objects given this activity. It also serves as SkinProvider and
 * StorageProvider. getCallbacks returns the app's Preferences, getDataSource wraps them in a new
 * Track, and getSkinMetrics builds a fresh ImageLoader on each call. Three manual pages are kept
 * in manualPages. showPage fades out the title, image and text of the current page and leaves the
 * next step to PageFadeListener.
 */
package sylario.lkmp.activity

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.animation.AnimationCallback
import app.animation.AnimationListener
import app.animation.ClickListener
import app.animation.DelayedFade
import app.animation.ManualPage
import app.animation.PageFadeListener
import app.image.ImageLoader
import app.layout.Preferences
import app.settings.Track
import app.skin.SkinManager
import app.skin.SkinProvider
import app.ui2.StorageProvider
import app.util.JsonUtils
import sylario.lkmp.R
import sylario.lkmp.VKMPLite
import sylario.lkmp.skinner.SVGAnimatorView
import java.util.ArrayList

class Disclaimer : Activity(), SkinProvider, StorageProvider {
    private lateinit var layout: ViewGroup

    private lateinit var skin: SkinManager
    val manualPages = ArrayList<ManualPage>()

    /**
     * showPage clears busy and stores the page it was given in pageIndex.
     */
    var busy = false
    var pageIndex = 0

    override fun getDataSource(): Track {
        return Track(preferences)
    }

    override fun getSkinMetrics(): ImageLoader {
        return ImageLoader(this)
    }

    override fun getCallbacks(): Preferences {
        return preferences
    }

    override fun getSkin(): SkinManager {
        return skin
    }

    private val handler = Handler(Looper.getMainLooper())
    private lateinit var preferences: Preferences

    /**
     * The three pages are added at construction, so the list is complete before onCreate. Each
     * page pairs an SVG path with a title and body text.
     */
    init {
        manualPages.add(ManualPage(
            "dark/img/manual/main_menu.svg",
            "Боковое меню",
            "В плеере доступно боковое меню, " +
                    "вы можете открыть его по свайпу " +
                    "или нажав на кнопку в левом верхнем углу."
        ))
        manualPages.add(ManualPage(
            "dark/img/manual/main.svg",
            "Опции плейлистов",
            "Удерживая нажатие на плейлисте, " +
                    "вы увидите дополнительные опции."
        ))
        manualPages.add(ManualPage(
            "dark/img/manual/player.svg",
            "Текущий плейлист",
            "Для просмотра текущего плейлиста " +
                    "необходимо открыть плеер, " +
                    "свайпнуть справа-налево или " +
                    "нажать на иконку между \"перемешать\" " +
                    "и \"повторить\""
        ))
    }

    /**
     * All calls to view.animate() here act on the view's one ViewPropertyAnimator, and it starts
     * on its own without start(). firstShow true fades the view out to alpha 0, and false fades it
     * back in to alpha 1, over 500 ms after startDelay.
     */
    fun fadeView(
        view: View, firstShow: Boolean,
        startDelay: Long = 0, endListener: AnimationCallback? = null
    ) {
        val endAlpha: Float = if (firstShow) { 0f } else { 1f }

        // Stops any fade already running on the view before the new one is set up.
        view.animate().cancel()

        view.animate().alpha(endAlpha)
        view.animate().setDuration(500)

        view.animate().setListener(AnimationListener(0, endListener))
        view.animate().setStartDelay(startDelay)
    }

    /**
     * Скрыть текущую страницу руководства и перейти к странице [pageIndex].
     */
    fun showPage(pageIndex: Int) {
        busy = false
        this.pageIndex = pageIndex

        val title = findViewById<TextView>(R.id.manual_title)
        val image = findViewById<SVGAnimatorView>(R.id.manual_image)
        val text = findViewById<TextView>(R.id.manual_text)

        // The title, image and text fades start at 0, 100 and 200 ms and end at 500, 600 and 700
        // ms. Only the text fade, which ends last, carries PageFadeListener.
        fadeView(title, true)
        fadeView(image, true, 100)
        fadeView(text, true, 200, PageFadeListener(title, this, pageIndex, image, text))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // preferences is set first, because getCallbacks and getDataSource read this lateinit
        // field and would throw if called before this line.
        preferences = (getApplicationContext() as VKMPLite).getStorageUtil()

        skin = SkinManager(this, false)
        setContentView(R.layout.disclaimer)
        val layoutBg = ColorDrawable()
        layoutBg.setColor(Color.BLACK)
        getWindow().setBackgroundDrawable(layoutBg)

        layout = findViewById<View>(R.id.disclaimer) as ViewGroup
        val manualCue = findViewById<View>(R.id.show_manual)
        findViewById<SVGAnimatorView>(R.id.svg_start).animationEnabled = false

        // The manual cue is taken out of the layout at start.
        layout.removeView(manualCue)

        val uiInfo = findViewById<View>(R.id.page_title)
        val nextButton = findViewById<View>(R.id.page_next_disclaimer)
        val disclaimerText = findViewById<View>(R.id.disclaimer_text)

        // All three views start transparent so that each one can fade in.
        uiInfo.setAlpha(0f)
        nextButton.setAlpha(0f)
        disclaimerText.setAlpha(0f)

        val loadingAnimation = findViewById<View>(R.id.start_loading)
        JsonUtils.showView(loadingAnimation)

        // The next button fades in over 750 ms right away.
        nextButton.animate().setDuration(750)
        nextButton.animate().alpha(1f)
        nextButton.animate().start()

        // This 2000 ms fade to alpha 1 starts on the next frame without start().
        disclaimerText.animate().setDuration(2000)
        disclaimerText.animate().alpha(1f)

        // Both DelayedFade tasks run on the main-thread handler, the first at 500 ms and the
        // second at 5000 ms.
        handler.postDelayed(DelayedFade(disclaimerText, 0), 500)
        handler.postDelayed(DelayedFade(uiInfo, 1), 5000)

        // ClickListener gets this activity and a kind: 1 for the page title and 0 for the confirm
        // button.
        uiInfo.setOnClickListener(ClickListener(this, 1))
        findViewById<View>(R.id.disclaimer_confirmed).setOnClickListener(
            ClickListener(this, 0)
        )
    }

    companion object {
        const val defaultState = 0
    }

    /** Every view this screen looks up is in its layout. */
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    /**
     * Because super is never called, Back never finishes this activity.
     */
    override fun onBackPressed() {
        // Кнопка «Назад» на этом экране ничего не делает.
    }
}
