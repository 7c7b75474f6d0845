/*
 * Reacts to a broadcast in one of five ways, chosen by the kind fixed at construction, and casts
 * the untyped target to the type that way needs. Kind 0 hands work to a DelayedCallback's handler,
 * and kind 1 closes the Main activity's task. Kind 2 turns the active network into a numeric code
 * through connectionType and stores it in a NetworkStateHolder. Kind 3 copies equalizer levels
 * from the intent into sliders, and every other kind moves a sleep timer panel's label and slider
 * to the time in the intent.
 */
package animation

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import android.view.View
import media.NetworkStateHolder
import media.NetworkTelephonyCallback
import app.lang.TypeHelper as SystemInfo
import app.ui2.EqualizerPage
import app.playback.MediaServiceBase
import sylario.lkmp.Main
import sylario.lkmp.skinner.VerticalSeek
import sylario.lkmp.skinner.c.MSlider
import timer.SleepTimerPanel
import app.util.JsonUtils
import app.skin.ActionBinder

/**
 * Each kind expects one runtime type for target, so pairing a kind with the wrong target makes
 * onReceive throw ClassCastException.
 */
class SwitchReceiver(val kind: Int,
                     val target: Any) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (kind) {
            // The work is posted to the target's handler instead of being run inside onReceive, so
            // it runs on that handler's thread.
            0 -> {
                (target as DelayedCallback).handler.post(ActionRunnable(0, target))
                return
            }
            // finishAndRemoveTask ends the activity and also drops its task from the recent-apps
            // list.
            1 -> {
                val DEFAULT_FLAG = Main.DEFAULT_FLAG
                (target as Main).finishAndRemoveTask()
                return
            }
            2 -> {
                val type = connectionType(context)
                val sdk = SystemInfo.sdkInt
                val holder = target as NetworkStateHolder
                // On API 31 and above, code 5 (LTE or WiMAX in connectionType) makes it register a
                // telephony callback that wraps the holder and then unregister it straight away.
                // If either call throws a RuntimeException, the holder still gets code 5.
                if (sdk >= Build.VERSION_CODES.S && type == 5) {
                    try {
                        val telephonyManager =
                            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        val callback = NetworkTelephonyCallback(holder)
                        telephonyManager.registerTelephonyCallback(context.mainExecutor, callback)
                        telephonyManager.unregisterTelephonyCallback(callback)
                    } catch (e: RuntimeException) {
                        NetworkStateHolder
                            .update(holder, 5)
                    }
                } else {
                    // Below API 31, or for any code other than 5, the holder gets the code
                    // unchanged.
                    NetworkStateHolder.update(holder, type)
                }
                return
            }
            3 -> {
                // A missing extra reads as 0, so the sliders change only when the sender passes
                // action 5.
                val action = intent.getIntExtra("action", 0)
                println("SETUP_EQ_RESPONSE::");
                val isPlaying = MediaServiceBase.resumeOnFocusGain;
                if (action == 5) {
                    // The "list" extra must be present and hold at least five floats. Entry i goes
                    // to slider i for i from 0 to 4; a missing array throws NullPointerException,
                    // and a shorter one throws an index exception.
                    val floatArray = intent.getFloatArrayExtra("list")
                    for (i in 0..4) {
                        val seek = (target as EqualizerPage).sliderValues[i] as VerticalSeek
                        seek.setProgressValue(floatArray!![i])
                    }
                }
                return
            }
            else -> {
                // A missing "time" extra reads as 0.
                val time = intent.getIntExtra("time", 0)
                val panel = target as SleepTimerPanel
                // A finished panel is left alone and the broadcast is ignored.
                if (!panel.finished) {
                    val v = JsonUtils.formatTime(time)
                    val actionBinder = panel.binder
                    actionBinder.setValue("currentTime", v)
                    val view = actionBinder.findView("slider") as View
                    val slider = view as MSlider
                    // Integer division, so a time of 150 puts the slider at 2 and any time under
                    // 60 puts it at 0.
                    val progress = time / 60
                    val sliderFlag = MSlider.DEFAULT_VALUE
                    slider.setProgressInternal(progress, false)
                }
                return
            }
        }
    }

    // Maps the active network to a connection type code.
    private fun connectionType(context: Context): Int {
        // Returns 0 when there is no ConnectivityManager or when reading the active network throws
        // SecurityException.
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return 0
        val info = try {
            connectivityManager.activeNetworkInfo
        } catch (e: SecurityException) {
            return 0
        }
        // No active network, or one that is not connected, gives 1.
        if (info == null || !info.isConnected) return 1
        when (info.type) {
            ConnectivityManager.TYPE_WIFI -> return 2
            ConnectivityManager.TYPE_WIMAX -> return 5
            ConnectivityManager.TYPE_ETHERNET -> return 7
        }
        // Any other non-mobile transport that was not matched above gives 8.
        if (info.type != ConnectivityManager.TYPE_MOBILE
            && info.type != ConnectivityManager.TYPE_MOBILE_DUN
            && info.type != ConnectivityManager.TYPE_MOBILE_HIPRI
        ) return 8
        // Mobile networks are graded by subtype: GPRS or EDGE gives 3, the 3G family gives 4, LTE
        // gives 5, IWLAN gives 2 like Wi-Fi, and unknown or unlisted subtypes give 6.
        return when (info.subtype) {
            TelephonyManager.NETWORK_TYPE_GPRS,
            TelephonyManager.NETWORK_TYPE_EDGE -> 3

            TelephonyManager.NETWORK_TYPE_UMTS,
            TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_EVDO_B,
            TelephonyManager.NETWORK_TYPE_IDEN,
            TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_HSPAP,
            TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_TD_SCDMA -> 4

            TelephonyManager.NETWORK_TYPE_LTE -> 5

            TelephonyManager.NETWORK_TYPE_IWLAN -> 2

            // Unknown
            TelephonyManager.NETWORK_TYPE_UNKNOWN -> 6

            // NR gives 9 on API 29 and above, and 0 otherwise, which is the same code as the
            // failure cases.
            TelephonyManager.NETWORK_TYPE_NR -> if (SystemInfo.sdkInt >= Build.VERSION_CODES.Q) 9 else 0

            else -> 6
        }
    }
}

// The sleep timer label is set through the binder's text setter.
private fun ActionBinder.setValue(tag: String, text: String) = setText(tag, text)
