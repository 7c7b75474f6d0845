package app.base

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.event.CookieJarAdapter
import app.nav.LoadingIndicator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.util.JsonUtils
import motion.SpringAnimator
import motion.SpringSpec
import sylario.lkmp.Main
import sylario.lkmp.space.window.MultiSlideWindowView

/**
 * Окно-слайдер.
 *
 * Контент создаётся в [createContent] и настраивается в [onContentReady],
 * для показа окна следует вызвать [scheduleShow].
 */
abstract class AudioPlayerState(container: ViewGroup, isRoot: Boolean, loadTracks: Boolean) : LifecycleOwner {
    /**
     * Тэг контейнера слайдера.
     */
    protected val tag = "MultiSlideWindow"

    open fun allowsSwipe(): Boolean = true

    /**
     * Контейнер, в который будет добавлен слайдер.
     */
    lateinit var slideContainer: ViewGroup
    /**
     * Окно, открытое перед этим слайдером.
     */
    lateinit var windowView: MultiSlideWindowView
    /**
     * Корень этого слайдера.
     */
    @JvmField var slideView: MultiSlideWindowView? = null

    /**
     * Найти View в слайдере.
     */
    protected fun findView(i: Int): View {
        // Valid only after the show task has run. Before that slideView is null and !! throws.
        return slideView!!.findViewById<View>(i)!!
    }

    @JvmField var hidden: Boolean = false
    var backgroundColor: Int = 0

    /**
     * Настройка созданного контента слайдера.
     */
    abstract fun onContentReady(view: View)

    /**
     * Создание контента слайдера.
     * @param container корень слайдера, в который будет добавлен контент
     */
    abstract fun createContent(inflater: LayoutInflater, container: ViewGroup): View

    protected open fun onShown() {}

    /**
     * Вызывается, когда окно закрыто и убрано из контейнера.
     */
    open fun onPageClosed() {}

    /**
     * Кнопка «назад»: true, если окно можно закрыть.
     */
    open fun onBackPressed(): Boolean = true


    val eventBus = CookieJarAdapter(26)
    /**
     * Добавить действие в конце анимации.
     */
    fun addAnimationEndListener(runnable: Runnable) {
        eventBus.runWhenLoaded("animationEnd", runnable)
    }


    val context: Context

    /**
     * Offset of the hidden window (the root width once shown); the window before this one rests at -slideOffset.
     */
    @JvmField var slideOffset = 0f
    var initialOffset: Float
        get() = slideOffset
        set(value) {
            slideOffset = value
        }

    override val lifecycle = LifecycleRegistry(this)

    @JvmField
    val rootView: View

    var navBarPadding: Boolean = loadTracks

    @JvmField
    val handler = Handler(Looper.getMainLooper())
    // Java callers read the field, and some call the getter.
    fun getHandler() = handler
    fun postAction(action: Runnable) = handler.post(action)
    var ready = false

    init {
        rootView = container.rootView
        context = container.context

        // The key is registered in the constructor, so it exists before any posted task can mark
        // it.
        eventBus.registerKey("animationEnd")

        this.navBarPadding = false
        var hasWindow = false
        var hasContainer = false

        // With attachToRoot the root view itself holds the container; otherwise it is
        // android.R.id.content.
        val placeholderInner: ViewGroup = if (isRoot) {
            rootView as ViewGroup
        } else {
            (rootView as ViewGroup).findViewById<View>(android.R.id.content) as ViewGroup
        }
        val size = placeholderInner.childCount
        for (i in 0 until size) {
            // An existing container with this tag is reused. If it is empty there is no previous
            // window to record.
            if (placeholderInner.getChildAt(i).tag == tag) {
                hasContainer = true
                // Контейнер найден, окно в нём есть только если он не пуст.
                if (placeholderInner.getChildAt(i).run {
                        slideContainer = this as ViewGroup
                        slideContainer.childCount == 0
                    })
                    break

                // addView appends, so the last child is the most recently added window.
                windowView = slideContainer.getChildAt(slideContainer.childCount - 1) as MultiSlideWindowView
                hasWindow = true
                break
            }
        }
        // With no window in the container, the previous window comes from the open list, or else
        // from the view tagged "MultiSlideWindowView".
        if (!hasWindow) {
            if (!hasContainer) {
                slideContainer = FrameLayout(context).apply {
                    setTag(this@AudioPlayerState.tag)
                }
                // Контейнер ставится перед контейнером плеера, если он есть.
                var placeBefore = placeholderInner.childCount
                for (i in 0 until placeholderInner.childCount) {
                    if (JsonUtils.childAt(placeholderInner, i).tag == "PlayerContainer") {
                        placeBefore = i
                        break
                    }
                }
                // placeBefore stays at childCount when there is no "PlayerContainer", so the
                // container is appended. Otherwise it is inserted at that index and sits below the
                // player.
                placeholderInner.addView(slideContainer, placeBefore)
            }

            val sameFragment = (context as Main).pendingActions
            if (sameFragment.values.size > 0)
                windowView = sameFragment.current().slideView!!
            else {
                windowView = rootView.findViewWithTag<MultiSlideWindowView>("MultiSlideWindowView")
            }
        }

        lifecycle.setCurrentState(Lifecycle.State.INITIALIZED)

        // This placeholder offset is replaced by the root width when the show task runs.
        initialOffset = 100f
        this.ready = true
    }

    protected fun postOnMain(runnable: Runnable) {
        handler.post(runnable)
    }

    /**
     * Показать слайдер после размещения корневого View.
     */
    protected fun scheduleShow() {
        // "animationEnd" is marked once the show animation has settled.
        pendingFinish = true
        // The build runs later from the root view's queue, not inside the caller, and after the
        // root is laid out.
        val c = rootView
        val run = SlideWindowTask(this, 0)
        c.post(run)
    }

    fun show() = scheduleShow()

    fun close() = hideWindow()

    /**
     * Set while the show animation runs; its end then marks "animationEnd".
     */
    @JvmField var pendingFinish = false

    /**
     * Окно после закрытия: убрано из контейнера.
     */
    fun clearSlide() {
        slideView = null
        onPageClosed()
    }

    lateinit var uiLoader: LoadingIndicator

    fun setLoading(loading: Boolean, animate: Boolean) {
        uiLoader.setLoading(loading, animate)
    }

    fun refresh(loading: Boolean, animate: Boolean) = setLoading(loading, animate)

    fun getTranslation(): Float {
        if (slideView != null) {
            // This is the content view's offset. It is 0 until the show task creates slideView.
            return slideView?.getChildAt(0)?.translationX!!
        }
        return 0f
    }

    fun showWindow() {
        // The running spring is cancelled so that show and hide never drive the same view at once.
        animator?.cancel()
        slideView!!.getChildAt(0)?.setBackgroundColor(backgroundColor)
        animator = (SpringAnimator((slideView!!.getChildAt(0)), SpringAnimator.TRANSLATION_X).apply {
            spring = SpringSpec().also {
                it.finalPosition = 0f
                // A damping ratio of 1 is critically damped, so the content settles at 0 without
                // overshooting.
                it.setDampingRatio(1f)
            }
        })

        animator?.spring?.setStiffness(1500f)
        animator!!.addUpdateListener(SlideUpdateListener(0, this))
        animator!!.addEndListener(SlideEndListener(this, 0))
        animator!!.velocity = 300f
            animator!!.start()
    }


    /**
     * Скрыть окно анимацией и убрать его из списка открытых окон.
     */
    fun hideWindow() {
        // The lifecycle steps back to STARTED and then CREATED before the hide animation starts.
        lifecycle.setCurrentState(Lifecycle.State.STARTED)
        lifecycle.setCurrentState(Lifecycle.State.CREATED)
        animator?.cancel()

        slideView!!.getChildAt(0)?.setBackgroundColor(backgroundColor)
        animator = (SpringAnimator((slideView!!.getChildAt(0)), SpringAnimator.TRANSLATION_X).apply {
            spring = SpringSpec().also {
                it.finalPosition = initialOffset
                it.setDampingRatio(1f)
            }
        })
        animator!!.spring?.setStiffness(1500f)
        animator!!.addUpdateListener(SlideUpdateListener(1, this))

        slideView?.apply { JsonUtils.hideKeyboard(this) }

        animator!!.addEndListener(SlideEndListener(this, 1))
        animator!!.velocity = 300f
            animator!!.start()

        // The window leaves the open list as soon as hiding starts, so a window opened during the
        // animation does not take this one as windowView.
        hidden = true
        (context as Main).pendingActions.values.remove(this)

    }

    private var animator: SpringAnimator? = null
}
