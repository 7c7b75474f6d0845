/*
 * A horizontal slider view that draws a background track and a filled progress bar, and maps
 * touches to an integer progress in 0..max. Colours are strings parsed against a skin taken from
 * the context, or a SkinManager built in edit mode, and sizes come from XML styled attributes or
 * from an attribute map. onSizeChanged lays out both rectangles and reapplies the progress.
 * setProgressInternal clamps the value, resizes the progress rectangle and notifies the
 * SeekListener. dispatchTouchEvent drives it, either jumping to the touch x or dragging relative
 * to the progress at touch-down when moveProgress is set, and it starts a scale animation on
 * touch-down and release.
 */
package sylario.lkmp.skinner.c

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import animation.ScaleUpdateListener
import attr.AttrValue
import app.core.ColorParser
import app.welritia.actions.ResourceIds
import app.skin.SkinManager
import app.skin.SkinProvider
import ui.Units
import widget.EaseInterpolator
import widget.SeekListener
import kotlin.math.roundToInt

class MSlider @JvmOverloads constructor(
    var ctx: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : View(ctx, attributeSet, defStyle) {
    var slider_ph_background = "#323232" // Default
    var slider_ph_background_progress = "#626262" // Default
    private var skin: SkinManager? = null

    private val backgroundPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundRect = RectF()
    private val progressRect = RectF()

    var mWidth = 0
    var mHeight = 0
    var mLastMotionX: Int = 0
    var mLastMotionY: Int = 0
    var mCurrentProgress = 0

    // The maximum progress can take.
    var max: Int = 0
        set(value) {
            var valuee = value
            if (valuee == 0) {
                valuee = 100
            }
            field = valuee
        }

    private var touching = false
    private var intercepted = false
    // Track position in pixels of the progress at touch-down
    private var downProgress = 0

    var scaleJumpAnimation: ValueAnimator? = null
    var scaleOld = 0f
    var scaleCurrent = 0f
    var scaleTarget = 0f
    var slider: String? = null
    private var moveProgress = false
    var slider_thumb: String? = null
    var slider_ph_radius: Int = 0
    var slider_ph_height: Int = 0

    // The names the scale animation uses: start scale, target scale and track height.
    val baseline get() = scaleOld
    val scaleBottom get() = scaleTarget
    val originalHeight get() = slider_ph_height


    /**
     * Runs after the property initializers above it, so applyAttributes and its colour parsing
     * happen before the size and max defaults are set. The 100x100 size holds only until
     * onSizeChanged supplies the real one.
     */
    init {
        applyAttributes(ctx, attributeSet)
        this.mWidth = 100
        this.mHeight = 100
        this.max = 100
        this.scaleOld = 1f
        this.scaleCurrent = 1f
        this.scaleTarget = 1f
    }

    /**
     * Builds through the primary constructor with no AttributeSet, then overwrites fields from the
     * map. Radius and height are dp strings converted to pixels; Integer.valueOf throws on
     * non-numeric text. The final applyAttributes call only recolours the paints, reusing the skin
     * cached by the first call.
     */
    constructor(context: Context, attrs: Map<String, AttrValue>) : this(context) {

        if (attrs.containsKey("app:slider")) {
            this.slider = attrs.get("app:slider")!!.value
        }
        if (attrs.containsKey("app:moveProgress")) {
            this.moveProgress = java.lang.Boolean.parseBoolean(attrs.get("app:moveProgress")!!.value)
        }
        if (attrs.containsKey("app:slider_thumb")) {
            this.slider_thumb = attrs.get("app:slider_thumb")!!.value
        }
        if (attrs.containsKey("app:slider_ph_background")) {
            this.slider_ph_background = attrs.get("app:slider_ph_background")!!.value
        }
        if (attrs.containsKey("app:slider_ph_background_progress")) {
            this.slider_ph_background_progress =
                attrs.get("app:slider_ph_background_progress")!!.value
        }
        if (attrs.containsKey("app:slider_ph_radius")) {
            this.slider_ph_radius = Units.dpToPx(Integer.valueOf(attrs.get("app:slider_ph_radius")!!.value), context)
        }
        if (attrs.containsKey("app:slider_ph_height")) {
            this.slider_ph_height = Units.dpToPx(Integer.valueOf(attrs.get("app:slider_ph_height")!!.value), context)
        }
        applyAttributes(context, null)
    }

    /**
     * With an AttributeSet, values are read by index from ResourceIds.textAttrs. Missing colours
     * fall back to "#333333", not to the field defaults. Height is converted from dp, while radius
     * is stored as read. Without an AttributeSet, only the colours and paint styles are reapplied.
     */
    fun applyAttributes(context: Context, attributeSet: AttributeSet?) {
        this.ctx = context
        if (attributeSet != null) {
            val attr = context.theme.obtainStyledAttributes(
                attributeSet,
                ResourceIds.textAttrs,
                0,
                0
            )
            this.slider = attr.getString(25)
            this.slider_thumb = attr.getString(33)
            slider_ph_background = attr.getString(27) ?: "#333333"
            slider_ph_background_progress = attr.getString(28) ?: "#333333"
            slider_ph_height = Units.dpToPx(attr.getInt(29, 0), ctx)
            slider_ph_radius = attr.getInt(30, 0)
            attr.recycle()
        }
        updateColors()
        backgroundPaint.style = Paint.Style.FILL
        progressPaint.style = Paint.Style.FILL
    }

    /**
     * Centres both rectangles vertically within mHeight. For example, mHeight 48 and height 8 give
     * top 20 and bottom 28. A non-positive height keeps the full-height rectangles that
     * onSizeChanged set just before.
     */
    fun updateTrackHeight(height: Int) {
        if (height > 0) {
            val centerY = this.mHeight / 2f
            val halfTrack = height / 2f
            progressRect.top = centerY - halfTrack
            progressRect.bottom = centerY + halfTrack
            backgroundRect.top = centerY - halfTrack
            backgroundRect.bottom = centerY + halfTrack
        }
    }

    /**
     * Calls that are not from the user are ignored while a finger is down, so programmatic updates
     * don't fight the drag. For example, with max 100 and mWidth 400, a progress of 25 gives right
     * = 100. A progress of 0 with radius 16 gives right = 8, so the rounded bar never collapses.
     * The listener is told on every accepted call, even when the value is unchanged.
     */
    fun setProgressInternal(actualProgress: Int, fromUser: Boolean) {
        if (fromUser || !touching) {
            var newProgress = Math.min(max, Math.max(actualProgress, 0))
            this.mCurrentProgress = newProgress
            val progressWidth = mWidth.toFloat() / max * newProgress
            val radius = slider_ph_radius.toFloat() / 2
            progressRect.right = Math.max(progressWidth, radius)
            if (this.max == 0) {
                progressRect.right = radius
            }
            invalidate()
            seekListener?.onProgressChanged(mCurrentProgress)
        }
    }

    /**
     * The skin is resolved once and cached. Outside edit mode the context must implement
     * SkinProvider, or the cast throws.
     */
    fun updateColors() {
        val skinManager = skin ?: if (isInEditMode) {
            SkinManager(ctx, true)
        } else {
            (ctx as SkinProvider).getSkin()
        }
        skin = skinManager
        backgroundPaint.color = ColorParser.parseColor(slider_ph_background, skinManager)
        progressPaint.color = ColorParser.parseColor(slider_ph_background_progress, skinManager)
    }

    /**
     * Every event is consumed. mLastMotionX is set only on touch-down, so drag deltas are always
     * measured from the down point, not from the previous move.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touching = true
                intercepted = false
                mLastMotionX = event.x.toInt() // record touch point
                mLastMotionY = event.y.toInt()
                val parent = getParent()
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
                if (!this.moveProgress) {
                    this.setProgressInternal(positionToProgress(mLastMotionX), true)
                }
                if (seekListener != null) {
                    seekListener?.onTouchStateChanged(mCurrentProgress, true)
                }
                downProgress = progressToPosition(mCurrentProgress)
                this.setScaleJump(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val curTouchX = event.x.toInt()
                val curTouchY = event.y.toInt()
                val deltaY = Math.abs(curTouchY - mLastMotionY)
                val deltaX = Math.abs(curTouchX - mLastMotionX)
                if (this.moveProgress) {
                    // Relative drag: if the progress is 50 at down with width 400 and max 100,
                    // downProgress is 200. Moving the finger +40 px gives x = 240, which maps to
                    // progress 60.
                    val x: Int = (downProgress + (curTouchX - mLastMotionX))
                    this.setProgressInternal(positionToProgress(x), true)
                } else {
                    this.setProgressInternal(positionToProgress(curTouchX), true)
                }
                // Mostly horizontal movement: keep the parent from intercepting the gesture
                if (deltaX > deltaY && !intercepted) {
                    intercepted = true
                    val parent = getParent()
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                }
            }
            // touching is cleared first. In jump mode the release position sets the final value
            // before the listener hears the touch has ended.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touching = false
                if (!this.moveProgress) {
                    setProgressInternal(positionToProgress(event.x.toInt()), true)
                }
                setScaleJump(false)
                if (seekListener != null) {
                    seekListener?.onTouchStateChanged(mCurrentProgress, false)
                }
            }
        }
        return true
    }

    /**
     * x may lie outside the view; setProgressInternal clamps the result. For example, with width
     * 400 and max 100, x = 123 maps to 30.75, which rounds to 31.
     */
    private fun positionToProgress(x: Int): Int {
        if (max == 0) {
            return 0
        }
        return Math.round(max.toFloat() / mWidth * x)
    }

    /**
     * Inverse of positionToProgress, used to record the bar's pixel end at touch-down.
     */
    private fun progressToPosition(progress: Int): Int {
        return (mWidth.toFloat() / max * progress).roundToInt()
    }

    /**
     * The progress bar is drawn over the background, and the same radius is used for both corner
     * axes. A radius of 0 gives square corners.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = slider_ph_radius
        if (radius == 0) {
            canvas.drawRect(backgroundRect, backgroundPaint)
        } else {
            canvas.drawRoundRect(
                backgroundRect,
                radius.toFloat(),
                radius.toFloat(),
                backgroundPaint
            )
        }
        if (radius == 0) {
            canvas.drawRect(progressRect, progressPaint)
        } else {
            canvas.drawRoundRect(progressRect, radius.toFloat(), radius.toFloat(), progressPaint)
        }

    }

    /**
     * Both rectangles are rebuilt at full height, then narrowed by the track height, then the
     * progress width is restored. If this runs while touching, setProgressInternal skips the
     * update and the bar stays at zero width until the next touch update.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        this.mWidth = w
        this.mHeight = h
        progressRect.set(0f, 0f, 0f, h.toFloat())
        backgroundRect.set(0f, 0f, w.toFloat(), h.toFloat())
        updateTrackHeight(slider_ph_height)
        setProgressInternal(mCurrentProgress, false)
    }

    fun setOnSeekBarChangeListener(seekBarChangeListener: SeekListener) {
        this.seekListener = seekBarChangeListener
    }

    private var seekListener: SeekListener? = null

    /**
     * Each call starts from scaleCurrent as it stands and aims for 2 on press or 1 on release. Any
     * running animator is cancelled first so two never run at once. The new animator runs its
     * fraction from 0 to 1 over 750 ms, and its update listener receives this view.
     */
    fun setScaleJump(isJump: Boolean) {
        if (isJump) {
            scaleOld = scaleCurrent
            scaleTarget = 2F

        } else {
            scaleOld = scaleCurrent
            scaleTarget = 1F
        }
        if (scaleJumpAnimation != null) {
            if (scaleJumpAnimation!!.isRunning) {
                scaleJumpAnimation!!.cancel()
            }
        }
        scaleJumpAnimation = ValueAnimator.ofFloat(0f, 1f)
        scaleJumpAnimation?.interpolator = EaseInterpolator()
        scaleJumpAnimation?.addUpdateListener(ScaleUpdateListener(this, 3))
        scaleJumpAnimation?.duration = 750
        scaleJumpAnimation?.start()
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }

}
