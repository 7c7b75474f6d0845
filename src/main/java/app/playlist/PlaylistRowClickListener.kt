/*
 * Handles clicks on the buttons of a PlaylistAdapter2 row, with the action chosen by the code the
 * adapter passes at construction. Play reads an Int position from the view tag, updates the
 * adapter's current-playlist flag and starts playback of the visible playlist at that position.
 * Every other action casts the tag to ActionBinder, closes the row's swipe layout and forwards the
 * binder's position to the controller.
 */
package app.playlist

import android.view.View
import app.skin.ActionBinder
import sylario.lkmp.skinner.c.swipe.SwipeRevealLayout

class PlaylistRowClickListener(
    private val owner: PlaylistAdapter2,
    private val actionType: Int
) : View.OnClickListener {

    override fun onClick(view: View) = when(actionType) {
        ACT_PLAY_PAUSE -> {
            with(owner) {
                // Refreshed by reference before playback starts, so rows bound next see whether
                // the shown playlist is the pending one.
                isCurrentPlaylist = playlist === pendingPlaylist

                val callback = controller
                if (callback != null) {
                    val position = view.tag as Int
                    // Requires the controller's owner to have a service, since !! throws on null;
                    // a null controller makes the click do nothing.
                    callback.owner.service!!.getPlayer().playPlaylist(callback.owner.audioAdapter.getVisiblePlaylist(), position)
                }
            }
        }
        ACT_SET_NEXT -> {
            with(owner) {
                val swipe = (view.tag as ActionBinder).findView("SwipeRevealLayout") as SwipeRevealLayout?
                swipe?.close(true)

                val callback = controller
                if (callback != null) {
                    val position = (view.tag as ActionBinder).position
                    callback.owner.addToQueue(callback.owner.audioAdapter.getVisiblePlaylist().getAudio(position))
                }
            }
        }
        ACT_ADD_TO_MAIN -> {
            with(owner) {
                // The swipe is closed even when no controller is set.
                val swipe = (view.tag as ActionBinder).findView("SwipeRevealLayout") as SwipeRevealLayout?
                swipe?.close(true)

                val callback = controller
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

                val callback = controller
                if (callback != null) {
                    val position = (view.tag as ActionBinder).position
                    callback.showAudioMenu(position)
                }
            }
        }
        else -> {
            // ACT_OPTIONS, and any code without its own branch, opens the audio options.
            with(owner) {
                val swipe = (view.tag as ActionBinder).findView("SwipeRevealLayout") as SwipeRevealLayout?
                swipe?.close(true)

                val callback = controller
                if (callback != null) {
                    val position = (view.tag as ActionBinder).position
                    callback.showAudioOptions(position)
                }
            }
        }
    }

    /**
     * Public so PlaylistAdapter2 can import them when building its listeners; ACT_OPTIONS has no
     * branch of its own.
     */
    companion object {
        const val ACT_PLAY_PAUSE = 0
        const val ACT_MENU = 1
        const val ACT_ADD_TO_MAIN = 2
        const val ACT_SET_NEXT = 3
        const val ACT_OPTIONS = 4
    }
}
