/*
 * Applies each frame of a ValueAnimator to one of several targets, picked by kind. Each branch
 * reads the animated value as an Int or a Float, so the animator must produce that type or the
 * cast throws. target is typed as KeyEvent.Callback, which both activities and views implement,
 * and each branch casts it. Kind 0 animates an activity window's background colour, kinds 1 and 4
 * split alpha between two layers for a cross-fade, kind 2 interpolates bar heights, kind 3 scales
 * a slider track, and any other kind drives spinner rotation and progress.
 */
package app.animation

import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import app.ui2.LoadingSpinnerView
import sylario.lkmp.activity.Disclaimer
import sylario.lkmp.skinner.BlurLayout
import sylario.lkmp.skinner.SylarioLoader
import sylario.lkmp.skinner.c.MSlider
import sylario.lkmp.skinner.c.designImageView

class ScaleUpdateListener(private val target: KeyEvent.Callback, private val kind: Int) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                val activity = target as Disclaimer
                val colorDrawable = ColorDrawable()
                // A new ColorDrawable is set on each frame, carrying the interpolated colour Int.
                colorDrawable.color = animation.animatedValue as Int
                activity.window.setBackgroundDrawable(colorDrawable)
            }
            1 -> {
                val layout = target as BlurLayout
                val animatedValue = animation.animatedValue as Int
                val fadeLevel = layout.fadeLevel
                // animatedValue is a percentage of fadeLevel. With fadeLevel 255 and value 40,
                // fadeState is 102 and overlayAlpha is 153, so one layer gains what the other
                // loses.
                val i = (fadeLevel / 100.0f * animatedValue).toInt()
                layout.fadeState = i
                layout.overlayAlpha = (fadeLevel - i).toInt()
                layout.blurPaint.alpha = i
                layout.overlayPaint.alpha = layout.overlayAlpha
                layout.invalidate()
            }
            2 -> {
                val loader = target as SylarioLoader
                val animatedValue = animation.animatedValue as Float
                for (i in 0 until loader.barCount) {
                    val startValue = loader.animationStartValues[i]
                    val endValue = loader.animationEndValues[i]
                    // Each bar moves linearly from its start value to its end value. For start 10,
                    // end 50 and value 0.25, floor(20.0) gives 20. The rects, start and end arrays
                    // must each hold at least barCount entries.
                    val floor = Math.floor(((endValue - startValue) * animatedValue + startValue).toDouble())
                    loader.rects[i] = floor.toInt()
                }
                loader.invalidate()
            }
            3 -> {
                val slider = target as MSlider
                val floatValue = animation.animatedValue as Float
                val baseline = slider.baseline
                // Interpolates from baseline toward scaleBottom. With baseline 1.0, scaleBottom
                // 1.5 and value 0.5, the scale is 1.25, and the track height is originalHeight
                // times that, truncated to Int.
                slider.scaleCurrent = (slider.scaleBottom - baseline) * floatValue + baseline
                slider.updateTrackHeight((slider.originalHeight * slider.scaleCurrent).toInt())
                slider.invalidate()
            }
            4 -> {
                val view = target as designImageView
                val animatedValue = animation.animatedValue as Int
                val maxAlpha = view.maxAlpha
                // Rounds instead of truncating. With maxAlpha 255 and value 50, 127.5 rounds to
                // 128 for the foreground, leaving 127 for the background.
                val foreground = Math.round((maxAlpha / 100.0f * animatedValue).toFloat())
                val background = Math.round((maxAlpha - foreground).toFloat())
                view.foregroundAlpha = foreground
                view.backgroundAlpha = background
                view.invalidate()
            }
            else -> {
                val spinner = target as LoadingSpinnerView
                spinner.rotation = animation.animatedValue as Int
                // scales 0..360 to 0..100
                var progress = Math.round(0.2777778f * spinner.rotation)
                // Rotation 0 or 1 rounds to 0 (for example 0.28 for 1), so progress is raised to
                // 1, and setProgress never receives 0.
                if (progress == 0) {
                    progress = 1
                }
                spinner.setProgress(progress)
            }
        }
    }
}
