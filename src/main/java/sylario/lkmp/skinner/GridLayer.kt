/*
 * Lays its children out as a grid of four square cells per row, each a quarter of the available
 * width. onMeasure sets the cell size box and measures every child to fill its cell minus its
 * margins. onLayout then places children row by row with that box, so it relies on a prior measure
 * pass. The height is the number of rows times box.
 */
package sylario.lkmp.skinner

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlin.math.ceil
import parser.AttrValue

class GridLayer @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {
    val lineItemsCount = 4
    var box = 100

    /**
     * Ignores args and keeps the default cell size; onMeasure replaces box anyway.
     */
    constructor(context:Context, args:Map<String,AttrValue>): this(context){
        box = 100
    }
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if(childCount>0){
            // These locals shadow the parameters, so placement starts at the layout's own top-left
            // corner.
            var l = 0
            var t = 0
            var  i = 0
            for (it in 0 until childCount) {
                val child = getChildAt(it)
                val params = child.layoutParams
                var marginStart = 0
                var topMargin = 0
                var marginEnd = 0
                var bottomMargin = 0
                if(params is MarginLayoutParams){
                    marginStart = params.marginStart
                    topMargin = params.topMargin
                    marginEnd = params.marginEnd
                    bottomMargin = params.bottomMargin
                }
                child.layout(l + marginStart, t + topMargin, l + marginStart + child.measuredWidth, t + topMargin + child.measuredHeight)
                // With five children and box 100, children 0 to 3 start at x 0, 100, 200 and 300
                // on row y 0. i then reaches 4, so the fifth child starts at x 0, y 100. Only the
                // start and top margins shift a child inside its cell.
                if(++i % lineItemsCount == 0){
                    t += box
                    l = 0
                }else{
                    l += box
                }
            }
        }

    }

    override fun onMeasure(widthSpec: Int, heightSpec:Int) {
        println("childCount:: $childCount ")
        // With no children, the plain FrameLayout measurement is used.
        if(childCount == 0){
            super.onMeasure(widthSpec, heightSpec)
            return
        }
        val w = MeasureSpec.getSize(widthSpec)
        // Truncates, so a width of 1001 gives a box of 250.
        box = (w.toDouble() / lineItemsCount).toInt()
        // detect height
        val h = ceil(childCount.toDouble() / lineItemsCount).toDouble() * box
        if (childCount > 0) {
            for (it in 0 until childCount) {
                val child = getChildAt(it)
                val params = child.layoutParams
                var marginStart = 0
                var topMargin = 0
                var marginEnd = 0
                var bottomMargin = 0
                if(params is MarginLayoutParams){
                    marginStart = params.marginStart
                    topMargin = params.topMargin
                    marginEnd = params.marginEnd
                    bottomMargin = params.bottomMargin
                }
                // Detect actual view width in grid
                val measuredWidth = box - (marginStart+marginEnd)
                // make child measure
                child.measure(
                    MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(box - (topMargin + bottomMargin), MeasureSpec.EXACTLY)
                )
            }
        }
        setMeasuredDimension(w, h.toInt())
    }
}
