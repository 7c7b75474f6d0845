/*
 * Serves both as an image-load callback, putting a loaded bitmap into a blur view and an image
 * view, and as an order listener that forwards a playlist reorder to the player service. target,
 * source and mode are untyped and each method casts them to what it needs, so callers must pair
 * them right: mode 0 expects a BlurLayout and a PlaylistCardPage, other modes a nullable
 * BlurLayout and an ActionBinder, and notifyOrderChanged expects a Main and an AuthController.
 */
package app.ui2

import android.graphics.Bitmap
import android.widget.ImageView
import app.auth.AuthController
import app.recording.RecordingCallback
import app.playlist.OrderListener
import app.playlist.PlaylistAdapter2
import app.skin.ActionBinder
import sylario.lkmp.Main
import sylario.lkmp.skinner.BlurLayout

class BlurBitmapCallback(
    val target: Any,
    val source: Any,
    val mode: Int
) : RecordingCallback, OrderListener {
    override fun onBitmapLoaded(bitmap: Bitmap) {
        when (mode) {
            0 -> {
                // Mode 0 casts without a null check, so a null target throws here.
                val blur = target as BlurLayout
                blur.shown = true
                blur.invalidate()
                blur.setBitmap(bitmap)
                ((source as PlaylistCardPage).viewState.findView("imageAudioBig") as ImageView)
                    .setImageBitmap(bitmap)
            }
            else -> {
                // Other modes allow a null target; the blur steps are then skipped but the image
                // check still runs.
                val blur = target as BlurLayout?
                blur?.let {
                    it.shown = true
                    it.invalidate()
                }
                blur?.setBitmap(bitmap)
                // Only landscape bitmaps wider than 300 px replace the artist image: 640x360 does,
                // while 300x200 and 400x500 do not.
                if (bitmap.width > bitmap.height && bitmap.width > 300) {
                    ((source as ActionBinder).findView("imageArtistBig") as ImageView)
                        .setImageBitmap(bitmap)
                }
            }
        }
    }

    override fun notifyOrderChanged() {
        val service = (target as Main).playerService
        val listeners = service?.pendingActions
        // With no player service or no pending actions, the reorder is not forwarded at all.
        if (listeners != null) {
            val holder = source as AuthController
            // The auth controller's apiClient must be a non-null PlaylistAdapter2; otherwise the
            // cast or !! throws.
            val adapter = (holder.apiClient as PlaylistAdapter2?)!!
            listeners.invokeAll(
                "onChangePlaylistOrder",
                adapter,
                adapter.playlist,
                (holder.apiClient as PlaylistAdapter2?)!!.selectedPosition
            )
        }
    }
}
