/*
 * Runs one of two steps for an AudioPlayerState window, chosen by kind: 0 builds and shows the
 * window, and any other kind marks "animationEnd" on its eventBus. scheduleShow posts kind 0
 * through rootView.post, so the root width read here is taken after layout. Kind 0 registers the
 * window in Main's pendingActions and attaches a new MultiSlideWindowView to slideContainer. It
 * then inflates content through createContent, calls onContentReady, moves the lifecycle to
 * STARTED and starts the spring in showWindow.
 */
package app.base

import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Lifecycle
import app.nav.LoadingIndicator
import app.util.JsonUtils
import sylario.lkmp.Main
import sylario.lkmp.space.window.MultiSlideWindowView

class SlideWindowTask(val owner: AudioPlayerState, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val window = owner
                val context = window.context
                val pending = (context as Main).pendingActions
                pending.values.add(window)
                val root = window.rootView
                // hideWindow springs back to initialOffset, so with a 1080-pixel root a closed
                // window ends 1080 pixels to the right, just off screen.
                window.initialOffset = root.width.toFloat()
                window.slideView = MultiSlideWindowView(context)
                window.slideView!!.setMultiSlideWindow(window)
                window.slideView?.setTag("child")
                window.slideView?.setTranslationX(root.width.toFloat())
                val slide = window.slideView!!
                window.uiLoader = LoadingIndicator(slide)
                window.slideContainer.addView(window.slideView)
                if (window.navBarPadding) {
                    window.slideContainer.setPadding(0, 0, 0, JsonUtils.navigationBarHeight(context))
                }
                val inflater = LayoutInflater.from(context)
                val parent = window.slideView!!
                val view: View = window.createContent(inflater, parent)
                window.slideView?.addView(view)
                // The content starts one root width to the right while slideView sits at zero.
                view.setTranslationX(root.width.toFloat())
                window.slideView?.setTranslationX(0.0f)
                window.onContentReady(view)
                val lifecycle = window.lifecycle
                // CREATED is set before STARTED so the lifecycle passes through each state in
                // order.
                lifecycle.setCurrentState(Lifecycle.State.CREATED)
                lifecycle.setCurrentState(Lifecycle.State.STARTED)
                window.showWindow()
                return
            }
            else -> {
                val window = owner
                // Marks the key that addAnimationEndListener waits on through runWhenLoaded.
                window.eventBus.markLoaded("animationEnd")
                return
            }
        }
    }
}
