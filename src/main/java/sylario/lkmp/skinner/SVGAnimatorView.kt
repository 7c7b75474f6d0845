/*
 * Renders an SVG document from the skin's resources, parsed by SvgConverter, and redraws it frame
 * by frame while the converter reports a running animation. The skin comes from a new SkinManager
 * in edit mode, or otherwise from the SkinProvider context. The display refresh rate is passed to
 * each draw. setSvgPath swaps in another resource key.
 */
package sylario.lkmp.skinner

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.WindowManager
import android.widget.FrameLayout
import parser.RawResource
import app.skin.SkinManager
import app.skin.SkinProvider
import app.nav.SvgConverter

class SVGAnimatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null): FrameLayout(context, attrs) {
    var svg:SvgConverter
    lateinit var skin:SkinManager
    var animationEnabled = true
    var refreshRating = 60f
    init{
        if(isInEditMode){
            skin = SkinManager(getContext(), true)
        }else{
            skin = (getContext() as SkinProvider).skin
        }
        // Get screen refresh rating
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Read once here, so a later change in the display rate is not seen.
        refreshRating = wm.defaultDisplay.refreshRate
        // Parse data
        svg = SvgConverter().apply {
            // The !! and the cast throw if the key is missing or is not a RawResource; setSvgPath
            // behaves the same way.
            parseDocument(skin.resources.styles["dark/img/manual/logo.svg"]!! as RawResource)
        }
        // Make performance
        isDrawingCacheEnabled = false
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // When enabled, it draws even at zero size. Otherwise it draws only when both measured
        // sides are positive and requests no next frame.
        if(animationEnabled){
            svg.drawSVG(canvas,measuredWidth, measuredHeight, refreshRating)
            // the next frame is asked for while an animation is still running
            if(svg.running) postInvalidateOnAnimation()
            return
        }
        if(measuredWidth>0 && measuredHeight>0){
            svg.drawSVG(canvas,measuredWidth, measuredHeight, refreshRating)
        }
    }
    /**
     * Does not invalidate, so the new document shows on the next redraw.
     */
    fun setSvgPath(path:String){
        svg = SvgConverter().apply {
            parseDocument(skin.resources.styles[path]!! as RawResource)
        }
    }
}
