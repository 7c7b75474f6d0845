/*
 * Draws a circular color swatch: a filled inner circle in a settable color with a stroked outline,
 * an outer ring and, when showStar is set, a star bitmap from the skin in the top-left corner.
 * onSizeChanged derives radii, stroke width and star size from the height and drops the cached
 * star. onDraw then reloads the star lazily at the new size.
 */
package sylario.lkmp.skinner

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import app.skin.SkinProvider

class ColorPreview : View {
    private val fillPaint: Paint
    private val strokePaint: Paint
    private var viewSize = 100
    private var centerX = 5f
    private var strokeRadius = 5f
    private var radius = 5f
    private var starBitmap: Bitmap? = null
    private var showStar = false
    private val starBounds = Rect(0,0,10,10)
    var starWidth = 50
    constructor(context: Context, attr:AttributeSet?): super(context, attr,0)
    init {
        fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        fillPaint.color = Color.parseColor("#19191a")
        strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        strokePaint.color = Color.parseColor("#3f3f41")
    }
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawCircle(centerX, centerX, radius, fillPaint)

        canvas.drawCircle(centerX, centerX, radius, strokePaint)
        canvas.drawCircle(centerX, centerX, strokeRadius, strokePaint)
        if(showStar){
            if (starBitmap == null && showStar&&starBitmap == null) {
                // The context must implement SkinProvider, or the cast throws, and theme must be
                // non-null.
                starBitmap = (context as SkinProvider).skin.run {
                    loadBitmap("img/star.svg", theme!!, starWidth, starWidth)
                }
            }
            // draw SVG
            starBitmap?.let {
                canvas.drawBitmap(it, null, starBounds,fillPaint)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // With h = 100, centerX = 50, radius = 35, stroke = 4.5 and strokeRadius = 47.75, so the
        // outer stroke ends at the view edge, and starWidth = 30. Only the height is used.
        viewSize = h
        centerX = viewSize/2f
        strokeRadius = centerX
        radius = centerX * .7f
        strokePaint.style = Paint.Style.STROKE
        val stroke = (centerX * 0.09f)
        strokeRadius -= stroke/2f
        starWidth = (viewSize * 0.3f).toInt()
        starBounds.set(0,0,starWidth, starWidth)
        strokePaint.strokeWidth = stroke

        // free up
        if(starBitmap!=null && !starBitmap!!.isRecycled){
            starBitmap!!.recycle()
            starBitmap = null
        }
    }
    fun setMainColorPreview(color:Int){
        fillPaint.color = color
        invalidate()
    }
}
