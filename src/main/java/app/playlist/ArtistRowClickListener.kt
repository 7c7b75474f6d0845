/*
 * Handles clicks on the buttons of one artist audio row, choosing the action by the integer code
 * fixed at construction. The play action reads an Int position from the clicked view's tag. Every
 * other action reads an ActionBinder tag, closes that row's swipe layout and then takes the
 * position from the binder. An action reaches the player or the owner's listener only when that
 * listener is non-null; otherwise the click does nothing beyond closing the swipe.
 */
package app.playlist

import android.view.View
import app.skin.ActionBinder
import sylario.lkmp.skinner.c.swipe.SwipeRevealLayout

class ArtistRowClickListener(
    private val owner: ArtistAudioAdapter,
    private val actionType: Int
) : View.OnClickListener {

    /**
     * Codes other than the four constants, for example 4, fall to the last branch and open the
     * audio options.
     */
    override fun onClick(view: View) = when(actionType) {
        ACT_PLAY_PAUSE -> {
            with(owner) {
                // Compared by reference with ===, so an equal but distinct list object leaves
                // selected false.
                selected = (currentList === pendingList)

                val callback = listener
                if (callback != null) {
                    val position = view.tag as Int
                    // The !! requires the listener's owner to have a service, since a null one
                    // throws NullPointerException.
                    callback.owner.service!!.getPlayer().playPlaylist(callback.owner.audioAdapter.getVisiblePlaylist(), position)
                }
            }
        }
        ACT_SET_NEXT -> {
            with(owner) {
                val swipe = (view.tag as ActionBinder).findView("SwipeRevealLayout") as SwipeRevealLayout?
                swipe?.close(true)

                val callback = listener
                if (callback != null) {
                    // Position comes from the binder at click time, so it follows the row's latest
                    // bind rather than a value captured earlier.
                    val position = (view.tag as ActionBinder).position
                    callback.owner.addToQueue(callback.owner.audioAdapter.getVisiblePlaylist().getAudio(position))
                }
            }
        }
        ACT_ADD_TO_MAIN -> {
            with(owner) {
                val swipe = (view.tag as ActionBinder).findView("SwipeRevealLayout") as SwipeRevealLayout?
                swipe?.close(true)

                val callback = listener
                if (callback != null) {
                    val position = (view.tag as ActionBinder).position
                    callback.owner.addAudio(
                        callback.owner.audioAdapter.getVisiblePlaylist().getAudio(position),
                        callback.owner.audioAdapter.getVisiblePlaylist()
                    )
                }
            }
        }
        ACT_MENU -> {
            with(owner) {
                val swipe = (view.tag as ActionBinder).findView("SwipeRevealLayout") as SwipeRevealLayout?
                swipe?.close(true)

                val callback = listener
                if (callback != null) {
                    val position = (view.tag as ActionBinder).position
                    callback.showAudioMenu(position)
                }
            }
        }
        else -> {
            with(owner) {
                val swipe = (view.tag as ActionBinder).findView("SwipeRevealLayout") as SwipeRevealLayout?
                swipe?.close(true)

                val callback = listener
                if (callback != null) {
                    val position = (view.tag as ActionBinder).position
                    callback.showAudioOptions(position)
                }
            }
        }
    }

    companion object {
        private const val ACT_PLAY_PAUSE = 0
        private const val ACT_MENU = 1
        private const val ACT_SET_NEXT = 3
        private const val ACT_ADD_TO_MAIN = 2
    }
}
