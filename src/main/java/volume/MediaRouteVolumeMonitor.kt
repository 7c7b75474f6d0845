/*
 * Subscribes to the system MediaRouter's unfiltered user-route events when an instance is created,
 * handing itself to a MediaRouterCallback that can read and change its public fields.
 */
package volume

import app.welritia.actions.ActionCountdownTimer
import android.content.Context
import android.media.MediaRouter
import sylario.lkmp.utils.IVolumeChangeCallback as VolumeChangeHandler
import sylario.lkmp.utils.IVolumeChangeCallback

class MediaRouteVolumeMonitor(ctx: Context, callback: VolumeChangeHandler?) {
    @JvmField
    var enabled = false

    @JvmField
    var routeState: ActionCountdownTimer? = null

    @JvmField
    val context: Context = ctx

    @JvmField
    val volumeCallback: IVolumeChangeCallback? = callback

    /**
     * Starts at 15 until something changes it.
     */
    @JvmField
    var volume = 15

    // The callback for route events.
    @JvmField
    val routerCallback = MediaRouterCallback(this)

    /**
     * routerCallback is declared above, so it is already built when registered here. A failure is
     * only printed, and the monitor is still built but gets no route events.
     */
    init {
        try {
            val router: MediaRouter = ctx.getSystemService(Context.MEDIA_ROUTER_SERVICE) as MediaRouter
            router.addCallback(MediaRouter.ROUTE_TYPE_USER, routerCallback, MediaRouter.CALLBACK_FLAG_UNFILTERED_EVENTS)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
