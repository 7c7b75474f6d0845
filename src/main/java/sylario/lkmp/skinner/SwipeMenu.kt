/*
 * Lays out a content child and a menu child at the same origin and lets the user swipe the menu in
 * from the left over the content. onInterceptTouchEvent watches horizontal moves and starts a drag
 * once they pass a slop threshold. dispatchTouchEvent then moves the menu, shifts and fades the
 * content, and on release picks open or closed from fling speed or position, settling there with a
 * spring in animateMenu. moveContent runs at every step to slide the listener activity's player
 * container vertically. A nestedScrolling flag, set by a, cleared by c or set through
 * setStartNestedScroll, keeps horizontal moves from being intercepted during a nested scroll.
 */
package sylario.lkmp.skinner

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import app.welritia.actions.MenuItemListener
import androidx.core.view.NestedScrollingChild2
import n.g_2
import skin.MenuMoveListener
import app.skin.MenuSettleCallback
import app.skin.SwipeState
import kotlin.math.abs

class SwipeMenu @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = DEFAULT_VALUE
) : ViewGroup(context, attrs, defStyleAttr), g_2 {
    /**
     * Child 1, assigned only in onMeasure when there are at least two children; as a lateinit,
     * reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var menuView: ViewGroup
    /**
     * Child 0, measured with this view's own spec so it spans the full width.
     */
    lateinit var contentView: ViewGroup
    /**
     * Width from the last width spec; the open and close thresholds and the content fade are
     * fractions of it.
     */
    var originalWidth = 0
    /**
     * Measured menu width; the closed menu rests at translationX -menuWidth and the open one at 0.
     */
    var menuWidth = 0
    private val touchSlop: Int
    var moveMenuEvent: MenuMoveListener? = null
    var listener: MenuItemListener?
        get() = moveMenuEvent
        set(value) {
            moveMenuEvent = value
        }
    private var dragging = false
    private var lastX = 0
    private var startX: Int = 0
    /**
     * Menu translation minus the finger x at drag start, so the menu keeps its offset from the
     * finger: translationX -300 with the finger at 50 gives -350, and a move to 150 puts the menu
     * at -200.
     */
    private var dragOffset = 0f
    var anim: SpringAnimation? = null
    /**
     * While true, onInterceptTouchEvent ignores horizontal moves, so a nested scroll is not turned
     * into a menu drag.
     */
    private var nestedScrolling = false

    override fun a(child: View, target: View, axes: Int): Boolean {
        nestedScrolling = true
        return true
    }

    override fun b(child: View, target: View, axes: Int, type: Int) {}
    override fun c(target: View, type: Int) {
        nestedScrolling = false
    }

    override fun d(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {}
    override fun e(
        target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int
    ) {
        // When the target consumed any scroll on either axis, its nested scroll of type 1 is
        // stopped; the target must implement NestedScrollingChild2 or the cast throws.
        if (abs(dyConsumed) > 0 || (abs(dxConsumed) > 0)) {
            (target as NestedScrollingChild2).stopNestedScroll(1)
        }
    }

    private fun animateMenu(toOpen: Boolean) {
        // Cancelling first leaves only one spring driving the menu; the old spring's end listener
        // still runs, with canceled set to true.
        anim?.cancel()
        val spring = SpringAnimation(menuView, DynamicAnimation.TRANSLATION_X)
        val force = SpringForce()
        spring.setSpring(force)
        anim = spring
        force.setFinalPosition(if (toOpen) 0f else -menuWidth.toFloat())
        // A damping ratio of 1 is critical damping, so the menu settles without overshoot.
        force.setDampingRatio(1f)
        anim?.spring?.setStiffness(1000f)

        // Content follows the menu while it settles
        anim?.addUpdateListener { _, value, _ ->
            contentView.translationX = value + menuWidth
            // Content sits at the menu's right edge and fades as it moves right, never below 0.3
            // alpha: with menuWidth 300 and originalWidth 1080, a value of -150 puts content at
            // 150 with alpha about 0.86.
            contentView.alpha = (1f - (contentView.translationX / originalWidth)).coerceAtLeast(0.3f)
            moveContent(value + menuWidth)
        }
        isAnimating = true
        val settle = MenuSettleCallback(this, toOpen)
        anim?.addEndListener { _, canceled, _, _ -> settle.onResult(canceled) }
        anim?.let {
            // The spring starts with the tracker's last computed velocity, so a fling carries into
            // the settle; clearing afterwards keeps old samples out of the next gesture.
            it.setStartVelocity(velocityTracker.xVelocity)
            it.start()
        }
        velocityTracker.clear()
    }

    private val velocityTracker: VelocityTracker = VelocityTracker.obtain()
    @JvmField var state = SwipeState.CLOSED
    @JvmField var isAnimating = false

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            if (dragging) {
                anim?.cancel()
            }
            // Every down recalculates the offset, even before a drag begins, so a drag started
            // here or in onInterceptTouchEvent tracks from the finger's position.
            dragOffset = menuView.translationX - ev.x
            lastX = ev.x.toInt()
            // While open, a touch right of the menu starts a drag at once, so that gesture goes to
            // this view and not to the content's children.
            if (ev.x > menuWidth && !dragging && state == SwipeState.OPENED) {
                dragging = true
            }
        }
        if (dragging) {
            velocityTracker.addMovement(ev)
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    dragOffset = menuView.translationX - ev.x
                }

                // Velocity is in pixels per second. A release faster than 1000 px/s decides by
                // direction alone, with rightward opening. Slower releases go by the menu's right
                // edge, translationX + menuWidth: from OPENED the menu closes if that edge is left
                // of 90% of the width, otherwise it opens if the edge is past 10%. With width
                // 1000, menuWidth 300, state CLOSED and translationX -150, the edge is at 150 >
                // 100, so the menu opens.
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000)
                    val needToAnim = abs(velocityTracker.xVelocity) > 1000
                    val show = velocityTracker.xVelocity > 0

                   println(" "+menuView.translationX+"  "+menuWidth+"  "+originalWidth+" ")

                    if (needToAnim) {
                        animateMenu(show)
                    } else {
                        if (state == SwipeState.OPENED && menuView.translationX + menuWidth < originalWidth * 0.9) {
                            animateMenu(false)
                        } else if (menuView.translationX + menuWidth > originalWidth * 0.1) {
                            animateMenu(true)
                        } else {
                            animateMenu(false)
                        }
                    }
                    dragging = false
                }


                MotionEvent.ACTION_MOVE -> {
                    val menuX = ev.x + dragOffset
                    if (dragging) {
                        menuView.translationX = menuX
                        contentView.translationX = menuX + menuWidth
                        contentView.alpha = (1f - (contentView.translationX / originalWidth)).coerceAtLeast(0.3f)
                        moveContent(menuX + menuWidth)
                    }
                }
            }
            // Consuming every event while dragging keeps the gesture away from the children.
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    // Slides the player container down in proportion to how far the menu is open
    fun moveContent(translationLeft: Float) {
        // Always equals menuWidth, so percent is the visible fraction of the menu, capped at 1 and
        // floored at 0: with menuWidth 300, a translation of 150 moves the container down half its
        // height.
        val total = contentView.width - (contentView.width - menuWidth)
        if (moveMenuEvent != null) {
            val percent = (translationLeft / total).coerceAtMost(1f)
            // The listener must be a MenuItemListener or this cast throws.
            val main = (moveMenuEvent as MenuItemListener).activity
            val container = main.playerContainer
            (container.target as View).translationY =
                percent.coerceAtLeast(0f) * (main.playerContainer.target as View).height
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                ev.y
                startX = ev.x.toInt()
                lastX = startX
            }
            MotionEvent.ACTION_MOVE -> {
                if (!nestedScrolling) {
                    val curX = ev.x.toInt()
                    val diff = curX - startX
                    // Opening requires a rightward move beyond 1.5× touch slop that began in the
                    // left 40% of the width. Closing requires a leftward move of the same size.
                    // The distance is measured from the touch-down point.
                    if ((diff > touchSlop * 1.5) && state == SwipeState.CLOSED && (startX < originalWidth * 0.4f) ||
                        (diff < 0 && abs(diff) > touchSlop * 1.5 && state == SwipeState.OPENED)
                    ) {
                        dragging = true
                        // Keeps ancestors from intercepting the rest of the gesture once the menu
                        // owns it; taking the offset at this event stops the menu from jumping.
                        parent?.requestDisallowInterceptTouchEvent(true)
                        dragOffset = menuView.translationX - ev.x;
                    } else {
                        lastX = curX
                    }
                }
                // Movements are recorded before the drag starts too, so the release velocity
                // covers the whole gesture.
                velocityTracker.addMovement(ev);

            }
            MotionEvent.ACTION_UP -> {
                dragging = false
            }
            MotionEvent.ACTION_CANCEL -> {
                dragging = false
            }
        }
        // Returning true steals the gesture from the children, and later events go through
        // dispatchTouchEvent's dragging branch.
        return dragging
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (childCount > 0) {
            // Both children sit at the origin at full height; only translationX, set in
            // onSizeChanged, while dragging and by the spring, moves the menu off-screen.
            menuView.layout(0, 0, menuView.measuredWidth, b - t)
            contentView.layout(0, 0, contentView.measuredWidth, b - t)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With fewer than two children, neither child is assigned and menuWidth keeps its previous
        // value.
        if (childCount > 1) {
            menuView = getChildAt(1) as ViewGroup;
            contentView = getChildAt(0) as ViewGroup;
            contentView.measure(widthMeasureSpec, heightMeasureSpec);
            measureChild(menuView, widthMeasureSpec, heightMeasureSpec);
            menuWidth = menuView.measuredWidth;
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (!isInEditMode) {
            // Every resize forces the menu and content back to their closed state.
            anim?.cancel()
            menuView.translationX = (-menuWidth).toFloat()
            contentView.translationX = 0f
            contentView.alpha = 1f
            moveContent(0f)
            state = SwipeState.CLOSED
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    init {
        // Platform touch slop in pixels; the drag thresholds are 1.5 times it, e.g. 24 px for a
        // slop of 16.
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    /**
     * Opens or closes the menu with the settle animation.
     */
    fun setOpen(open: Boolean) = animateMenu(open)

    fun setStartNestedScroll(isStart: Boolean) {
        nestedScrolling = isStart
    }

}
