/*
 * Routes Animator lifecycle callbacks to one of several owners, picked by the integer kind given
 * at construction, and casts target to the type that kind expects. Kinds 1 and 2 run a cross-fade.
 * At the start, the image about to fade in becomes the current one. At the end, that image is
 * promoted to the settled layer, and any fade requested in the meantime is started. Kind 0 reports
 * the end to a finish callback, and kind 3 resets a loading indicator. Any kind outside 0 to 3
 * counts repeats on a spinner.
 */
package app.animation

import android.animation.Animator
import app.nav.LoadingIndicator
import app.ui2.LoadingSpinnerView
import app.util.JsonUtils
import sylario.lkmp.skinner.BlurLayout
import sylario.lkmp.skinner.c.designImageView

/**
 * Every callback branches on kind and casts target without checking, so kind must match target's
 * runtime type or a ClassCastException is thrown.
 */
class AnimationListener(private val kind: Int, private val target: Any?) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        when (kind) {
            1 -> {
                val layout = target as BlurLayout
                val blurBitmap = layout.blurBitmap
                val pendingBitmap = layout.pendingBitmap
                // Compares by reference: the pending bitmap is swapped in only when it is a
                // different object, so a fade started with it already current leaves the layout as
                // it is.
                if (blurBitmap !== pendingBitmap) {
                    layout.blurBitmap = pendingBitmap
                    return
                }
                return
            }
            2 -> {
                val view = target as designImageView
                val foregroundDrawable = view.foregroundDrawable
                val animatedDrawable = view.animatedDrawable
                if (foregroundDrawable !== animatedDrawable) {
                    view.foregroundDrawable = animatedDrawable
                    return
                }
                return
            }
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            0 -> {
                // The nullable cast makes kind 0 a no-op for a null target instead of throwing.
                val callback = target as Animator2?
                if (callback != null) {
                    callback.onFinished()
                }
            }
            1 -> {
                val layout = target as BlurLayout
                val blurBitmap = layout.blurBitmap
                val overlayBitmap = layout.overlayBitmap
                // When the bitmap that just faded in differs from the overlay, the old overlay is
                // recycled to free its pixels and then replaced. A null or already recycled
                // overlay is just replaced.
                if (blurBitmap !== overlayBitmap) {
                    if (overlayBitmap != null && !overlayBitmap.isRecycled) {
                        layout.overlayBitmap?.recycle()
                    }
                    layout.overlayBitmap = blurBitmap
                }
                // A fade requested while this one ran is recorded in needRestartFade. The flag is
                // cleared before startFadeAnimation so that the queued fade runs once from here.
                if (layout.needRestartFade) {
                    layout.needRestartFade = false
                    layout.startFadeAnimation()
                }
            }
            2 -> {
                val view = target as designImageView
                val foregroundDrawable = view.foregroundDrawable
                val backgroundDrawable = view.backgroundDrawable
                // After the fade, the foreground drawable also becomes the background, so the next
                // fade starts from what is now on screen.
                if (foregroundDrawable !== backgroundDrawable) {
                    view.backgroundDrawable = foregroundDrawable
                }
                if (view.restartAnimation) {
                    view.restartAnimation = false
                    view.runFadeAnimation()
                }
            }
            3 -> {
                // Hides the loader frame and restores its alpha to fully opaque for the next time
                // it is shown. It then stops the spinner in the frame's first child.
                val indicator = target as LoadingIndicator
                val frame = indicator.loaderFrame
                if (frame != null) {
                    JsonUtils.hide(frame)
                }
                val progressBar = indicator.loaderFrame
                if (progressBar != null) {
                    progressBar.alpha = 1.0f
                }
                val progressFrame = indicator.loaderFrame
                val childAt = progressFrame?.getChildAt(0)
                val spinner = childAt as LoadingSpinnerView
                val animator = spinner.animator
                // Only a running animator is cancelled, and only then are rotation and animState
                // reset to 0. An idle spinner keeps its values.
                if (animator != null && animator.isRunning) {
                    animator.cancel()
                    spinner.rotation = 0
                    spinner.animState = 0
                    return
                }
                return
            }
        }
    }

    /**
     * Does nothing, so all cleanup happens in onAnimationEnd, which Animator also calls after a
     * cancel.
     */
    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {
        when (kind) {
            // Kinds 0 to 3 ignore repeats. Any other kind treats target as a spinner and adds one
            // to animState per repeat.
            0, 1, 2, 3 -> {}
            else -> {
                val spinner = target as LoadingSpinnerView
                spinner.animState++
            }
        }
    }
}
