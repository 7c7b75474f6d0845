/*
 * Closes a swipe-reveal row when clicked, finding it through the ActionBinder stored in the
 * clicked view's tag. `kind` 0 does nothing.
 */
package app.welritia.actions

import android.view.View
import app.skin.ActionBinder as ActivityController
import sylario.lkmp.skinner.c.swipe.SwipeRevealLayout

class RevealClickListener(@JvmField val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // no action
            }
            1 -> {
                ((view?.getTag() as ActivityController).findView("SwipeRevealLayout") as SwipeRevealLayout?)?.close(true)
            }
            else -> {
                ((view?.getTag() as ActivityController).findView("SwipeRevealLayout") as SwipeRevealLayout?)?.close(true)
            }
        }
    }

}
