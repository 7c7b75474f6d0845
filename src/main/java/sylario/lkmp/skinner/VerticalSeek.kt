/*
 * Draws a vertical slider whose value runs from 0 at the bottom to MAX at the top, with a filled
 * bar that grows up or down from the vertical center, a round thumb at the bar's free end, tick
 * lines and a bottom label. Colors come from styled XML attributes or from a map of named string
 * values, and initAttributes then applies them to the paints and scales radius, padding and text
 * size by density. Touches map y to progress through seekTo, which recomputes the geometry and,
 * when a listener is set, broadcasts the value shifted to -15..15 for the band number held in the
 * view's tag.
 */
package sylario.lkmp.skinner

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.welritia.actions.ResourceIds
import attr.AttrValue
import app.image.ThumbnailLoader
import app.skin.ProfileCallback
import app.ui2.EqualizerPage
import kotlin.math.abs

class VerticalSeek : View {
    private val textPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val linePaint: Paint = Paint()
    private val backgroundPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val pointPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var densityDpi = 1
    /**
     * Number of equal slices the height is split into for the tick lines drawn in onDraw.
     */
    private val segmentCount = 20
    private var padding = 10f
    private val sidePadding = 10f
    /**
     * Top of the progress range; MAX / 2 is the center, where the bar is empty.
     */
    var MAX = 30.0f
    var rectProgress = RectF()
    var rectBackground = RectF()
    /**
     * The default of 20 sits above center; setProgressValue stores value + 15.
     */
    var currentProgress = 20f
    var currentX = 0f
    var circlePoint = 0f
    var events: ProfileCallback? = null
    @JvmName("setEventsListener") fun setEvents(listener: ProfileCallback?) { events = listener }

    var hs_background: Int = Color.parseColor("#555555")
    var hs_lines: Int = Color.parseColor("#4c9ffd")
    var hs_point: Int = Color.parseColor("#4c9ffd")
    var hs_progress: Int = Color.parseColor("#777777")
    var bottomText: String? = "16k"

    var textWidth = 0f


    constructor(context: Context) : super(context) {
        initAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initAttributes(context, attrs)
    }


    var radius = 12f

    var mWidth = 0
    var mHeight = 0

    /**
     * onDraw draws the slider only while this is true, which is the default.
     */
    private var horizontal = true

    // Initialize the attributes
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        densityDpi = context.resources.displayMetrics.densityDpi

        if (attrs != null) {
            val attributes = context.obtainStyledAttributes(attrs, ResourceIds.buttonAttrs)

            hs_background = attributes.getColor(0, hs_background)
            hs_lines = attributes.getColor(1, hs_lines)
            hs_point = attributes.getColor(2, hs_point)
            hs_progress = attributes.getColor(3, hs_progress)

            // Optionally handle text resource attribute
            if (attributes.hasValue(4)) {
                bottomText = attributes.getString(4)
            }

            attributes.recycle()
        }

        // Truncated density-scaled sizes: at densityDpi 480 the radius is 12 px and the padding 30
        // px, and the padding also sets the label text size.
        radius = (densityDpi / 160f * 4).toInt().toFloat()
        padding = (densityDpi / 160f * 10).toInt().toFloat()

        linePaint.color = hs_lines
        pointPaint.color = hs_point
        backgroundPaint.color = hs_background
        progressPaint.color = hs_progress

        linePaint.strokeWidth = 3f

        textPaint.textSize = padding
        textPaint.color = Color.WHITE
    }


    constructor(context: Context, attrs: Map<String, AttrValue>) : super(context, null) {
        // Each color key must hold a string that Color.parseColor accepts, or it throws
        // IllegalArgumentException; initAttributes with null attrs then copies these fields into
        // the paints.
        if (attrs.containsKey("app:hs_background")) hs_background =
            Color.parseColor(attrs["app:hs_background"]!!.value())
        if (attrs.containsKey("app:hs_point")) hs_point = Color.parseColor(attrs["app:hs_point"]!!.value())
        if (attrs.containsKey("app:hs_lines")) hs_lines = Color.parseColor(attrs["app:hs_lines"]!!.value())
        if (attrs.containsKey("app:hs_progress")) hs_progress = Color.parseColor(attrs["app:hs_progress"]!!.value())
        if (attrs.containsKey("app:hs_text_left")) bottomText = attrs["app:hs_text_left"]!!.value()
        initAttributes(context, null)
    }

    private fun updateGeometry() {
        val halfHeight = mHeight / 2f

        abs(currentX)

        // Signed distance from the center to the bar end, (MAX/2 - progress) scaled by track
        // height over MAX. With MAX 30, height 400 and padding 30 the track is 340; progress 20
        // gives -56.7, a bar from y 200 up to 143.3, while progress 0 gives +170, reaching 370.
        currentX =
            (MAX - currentProgress - MAX / 2f) * ((mHeight - padding * 2f) / 2f / (MAX / 2f))

        // A positive distance grows the bar down from the center and a negative one up; the thumb
        // sits at the end away from the center.
        if (currentX > 0f) {
            rectProgress.top = halfHeight
            rectProgress.bottom = rectProgress.top + currentX
            circlePoint = rectProgress.bottom
        } else {
            rectProgress.top = halfHeight + currentX
            circlePoint = rectProgress.top
            rectProgress.bottom = halfHeight
        }

        rectProgress.left = sidePadding
        rectProgress.right = mWidth.toFloat() - sidePadding
    }

    private fun seekTo(y: Float) {
        // Subtracts sidePadding from y and clamps the result to 0..track height, so the top maps
        // to MAX and the bottom to 0: with a 340 track, y 180 gives 170, progress 15 and a
        // broadcast value of 0.
        var curListValue = y - sidePadding
        val progressHeight = mHeight - padding * 2f
        if (curListValue < 0) curListValue = 0f
        else if (curListValue > progressHeight) curListValue = progressHeight
        currentProgress = (progressHeight - curListValue) * (MAX / progressHeight)
        updateGeometry()

        events?.let {
            // The tag must be a String holding an integer, and the listener a ThumbnailLoader
            // whose target is an EqualizerPage, or the parse or casts throw.
            val band = (tag as String).toInt()
            // With MAX 30, progress 0..30 becomes -15..15, so the cap at 15 applies only when MAX
            // is above 30.
            val value = currentProgress - 15f
            val page = (it as ThumbnailLoader).target as EqualizerPage
            val clamped = if (value > 15f) 15f else value
            // The broadcast carries action 1, the band and the value, and is sent through the
            // page's context.
            val intent = Intent("acme.vkmp2.SETUP_EQ")
            intent.putExtra("action", 1)
            intent.putExtra("band", band)
            intent.putExtra("value", clamped)
            page.context.sendBroadcast(intent)
        }
    }


    override fun onDraw(canvas: Canvas) {
        if (horizontal) {
            val canvasHeight = this.mHeight
            val expandTimes = this.segmentCount
            // With segmentCount 20 and height 400, lines fall every 20 px; indexes 0, 1 and 19 are
            // skipped, so 17 centered lines are drawn, each a third of the width long.
            val yForSmallLine = canvasHeight.toFloat() / expandTimes.toFloat()
            val centerX = this.mWidth.toFloat() / 2f
            val halfLineWidth = centerX / 3f
            canvas.drawRoundRect(rectBackground, radius, radius, backgroundPaint)
            canvas.drawRoundRect(rectProgress, radius, radius, progressPaint)
            var lineY = 0.0f

            for (i in 0 until expandTimes) {
                if (i != 0 && i != 1 && i != expandTimes - 1) {
                    canvas.drawLine(
                        centerX - halfLineWidth,
                        lineY,
                        centerX + halfLineWidth,
                        lineY,
                        this.linePaint
                    )
                }

                lineY = lineY + yForSmallLine
            }

            // The thumb radius fills the width between the side paddings, so a width of 60 gives
            // 20.
            canvas.drawCircle((centerX), (circlePoint), ((mWidth - sidePadding * 2f) / 2f), pointPaint)
            // The label's baseline is the bottom edge, centered with the width measured in
            // onSizeChanged; bottomText must be non-null here.
            canvas.drawText(
                (bottomText!!), (mWidth / 2f - textWidth / 2f), mHeight.toFloat(), textPaint
            )
        }
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        mWidth = w
        mHeight = h

        // Measures the label so onDraw can center it.
        textWidth = textPaint.measureText(bottomText)
        super.onSizeChanged(w, h, oldw, oldh)

        updateGeometry()

        // The background track is inset by sidePadding left and right and by padding top and
        // bottom, matching the range the bar spans.
        rectBackground.set(sidePadding, padding, mWidth.toFloat() - sidePadding, mHeight - padding)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                // Both down and move seek, so a tap jumps the thumb; returning true keeps the rest
                // of the gesture coming to this view.
                seekTo(event.y);
                invalidate();
            }
            MotionEvent.ACTION_UP -> {
                // Release only asks the page to send its enabled state, since the value was
                // already broadcast during seeking.
                events?.let {
                    (tag as String).toInt()
                    ((it as ThumbnailLoader).target as EqualizerPage).sendEnabledState();
                }
            }
            MotionEvent.ACTION_MOVE -> {
                seekTo(event.y);
                invalidate();
            }
        }
        return true
    }

    fun setHorizontal(horizontal: Boolean) {
        this.horizontal = horizontal
    }

    public fun setProgressValue(value: Float) {
        // Reverses seekTo's shift, turning a value of -15..15 into progress 0..30, so 0 centers
        // the thumb with an empty bar.
        currentProgress = (value) + 15f;
        updateGeometry()
        invalidate()
    }
}
