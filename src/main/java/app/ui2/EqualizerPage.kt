package app.ui2

import android.content.Intent
import android.content.IntentFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import animation.ActionRunnable
import animation.SwitchReceiver
import app.ui2.SlidePage as AudioPlayerState
import app.skin.ActionBinder
import app.skin.SkinManager
import app.skin.SkinProvider
import app.core.ColorParser
import java.util.Collections
import app.eq.EqPreset
import sylario.lkmp.Main
import sylario.lkmp.skinner.VerticalSeek

/**
 * Equalizer page. It talks to the playback side only through broadcasts: it sends requests on the
 * SETUP_EQ action and listens for replies on SETUP_EQ_RESPONSE.
 */
class EqualizerPage(parent: ViewGroup, val eqName: String, val enabled: Boolean)
    : AudioPlayerState(parent, false, true) {
    val viewMap = ActionBinder()
    private val activity = ctx as Main
    val sliderValues = ArrayList<Any?>()
    val listeners = ArrayList<Any?>()

    private val eqResponseReceiver: SwitchReceiver = SwitchReceiver(3, this)
    /**
     * One slot per band, 19 in all, each starting at 0.0f.
     */
    val bandValues = ArrayList(Collections.nCopies(EQ_BANDS, 0.0f))

    init {
        val skin = (ctx as SkinProvider).skin
        background = SkinManager.resolveColor("main_background", skin.theme!!)
    }

    override fun bindViews(view: View) {
        val eqFilters = IntentFilter("acme.vkmp2.SETUP_EQ_RESPONSE")

        // The receiver is registered on every bind but unregistered in release, so the two calls
        // have to stay paired to one each.
        ColorParser.registerReceiver(activity, eqResponseReceiver, eqFilters)

        val serviceCallback = ActionRunnable(17, this)
        activity.eventBus.register("initService", serviceCallback)
    }

    override fun inflateLayout(inflater: LayoutInflater, root: ViewGroup): View {
        val asset = (ctx as SkinProvider).skin.assetStorage
        return asset.inflateFile("page_equalizer.xml", root, viewMap, false)
    }

    /**
     * The bands are saved before unregistering (global page: action 3, track page: action 4), so
     * the last setting is kept when the page closes.
     */
    override fun onPageClosed() {
        sendEnabledState()
        activity.unregisterReceiver(eqResponseReceiver)
    }

    /** The page's activity, whose player service keeps the equalizer. */
    val host: Main get() = activity

    /**
     * Applies preset index of the preset list: the sliders take its first five bands, and every
     * band is sent to the service.
     */
    fun applyPreset(index: Int) {
        val preset = listeners[index] as EqPreset
        for (i in 0 until 5) (sliderValues[i] as VerticalSeek).setProgressValue(preset.bands[i])
        for ((band, value) in preset.bands.withIndex()) {
            val intent = Intent("acme.vkmp2.SETUP_EQ")
            intent.putExtra("action", 1)
            intent.putExtra("band", band)
            intent.putExtra("value", value)
            activity.sendBroadcast(intent)
        }
    }

    fun requestSetup() {
        val intent = Intent("acme.vkmp2.SETUP_EQ")
        // Action 5 asks for the current setup. Actions 3 and 4 below save it as the global or the track preset.
        intent.putExtra("action", 5)
        activity.sendBroadcast(intent)
    }

    fun sendEnabledState() {
        val intent = Intent("acme.vkmp2.SETUP_EQ")

        if (enabled)
            intent.putExtra("action", 3)
        else
            intent.putExtra("action", 4)

        activity.sendBroadcast(intent)
    }

    companion object {

        private val EQ_BANDS = 19
    }
}
