package app.ui2

import android.content.Intent
import android.content.IntentFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import animation.ActionRunnable
import animation.SwitchReceiver
import app.base.AudioPlayerState
import app.skin.ActionBinder
import app.skin.SkinManager
import app.skin.SkinProvider
import app.core.ColorParser
import java.util.Collections
import sylario.lkmp.Main

/**
 * Equalizer page. It talks to the playback side only through broadcasts: it sends requests on the
 * SETUP_EQ action and listens for replies on SETUP_EQ_RESPONSE.
 */
class EqualizerPage(parent: ViewGroup, private val eqName: String, private val enabled: Boolean)
    : AudioPlayerState(parent, false, true) {
    private val viewMap = ActionBinder()
    private val activity = context as Main
    private val sliderValues = ArrayList<Any?>()
    private val listeners = ArrayList<Any?>()

    private val eqResponseReceiver: SwitchReceiver = SwitchReceiver(3, this)
    /**
     * One slot per band, 19 in all, each starting at 0.0f.
     */
    private val bandValues = ArrayList(Collections.nCopies(EQ_BANDS, 0.0f))

    init {
        val skin = (context as SkinProvider).skin
        backgroundColor = SkinManager.resolveColor("main_background", skin.theme!!)
    }

    override fun onContentReady(view: View) {
        val eqFilters = IntentFilter("acme.vkmp2.SETUP_EQ_RESPONSE")

        // The receiver is registered on every bind but unregistered in release, so the two calls
        // have to stay paired to one each.
        ColorParser.registerReceiverCompat(activity, eqResponseReceiver, eqFilters)

        val serviceCallback = ActionRunnable(17, this)
        activity.eventBus.register("initService", serviceCallback)
    }

    override fun createContent(inflater: LayoutInflater, root: ViewGroup): View {
        val asset = (context as SkinProvider).skin.assetStorage
        return asset.inflateView("page_equalizer.xml", root, viewMap, false)
    }

    /**
     * The bands are saved before unregistering (global page: action 3, track page: action 4), so
     * the last setting is kept when the page closes.
     */
    override fun onPageClosed() {
        sendEnabledState()
        activity.unregisterReceiver(eqResponseReceiver)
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
