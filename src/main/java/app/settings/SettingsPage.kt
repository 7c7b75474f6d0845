/*
 * Main settings page: binds each switch and text field to a stored value and, on close, commits
 * settings and restarts the activity if a change needs it. Switch states are read from the default
 * shared preferences of the store's owner. Switch events go to SettingSwitchListener with keys 0
 * to 5 or to other listeners, which write through settings and may set changed or recreateNeeded.
 * onClosed reads those two flags to choose between an app exit with relaunch, a task finish with
 * relaunch, or no restart.
 */
package app.settings

import android.content.Context
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.ui2.SlidePage as AudioPlayerState
import app.welritia.actions.ClickDispatcher
import app.welritia.actions.MenuItemListener
import app.skin.SkinManager
import app.skin.SkinProvider
import app.layout.PrefsStore
import app.ui2.owner
import app.ui2.getString
import app.ui2.rootNode
import app.ui2.exitApp
import app.settings.CountTextWatcher as LoadingWatcher
import sylario.lkmp.R
import sylario.lkmp.VKMPLite
import sylario.lkmp.skinner.Switch
import app.skin.OpenStateListener
import android.text.TextWatcher
import java.util.ArrayList

class SettingsPage(val container: ViewGroup, host: MenuItemListener) : AudioPlayerState(container, true, true) {
    val main = host
    val root: ViewGroup get() = container
    @JvmField
    val settings: PrefsStore
    /**
     * Set by listeners when a change needs the activity restarted on close.
     */
    @JvmField
    var changed = false
    /**
     * Takes precedence over changed in onClosed and leads to exitApp instead of
     * finishAndRemoveTask.
     */
    @JvmField
    var recreateNeeded = false

    override fun onViewReady(root: View) {
        root.findViewById<View>(R.id.settings_developer_mode)
                .setOnClickListener(ClickDispatcher(13, this))

        val imageStyle = root.findViewById<Switch>(R.id.settings_switch_image_style)
        // The defaults are true for the four appearance switches and false for the rest, so a key
        // that was never written shows those states.
        imageStyle.setChecked(PreferenceManager.getDefaultSharedPreferences(settings.owner as Context)
                .getBoolean("image_radius", true))
        // The key numbers must match the when branches in SettingSwitchListener; 5 reaches its
        // else branch for logging.
        imageStyle.setEventListener(SettingSwitchListener(this, 0))

        val border = root.findViewById<Switch>(R.id.settings_switch_border)
        border.setChecked(PreferenceManager.getDefaultSharedPreferences(settings.owner as Context)
                .getBoolean("border", true))
        border.setEventListener(SettingSwitchListener(this, 1))

        val blur = root.findViewById<Switch>(R.id.settings_switch_blur)
        blur.setChecked(PreferenceManager.getDefaultSharedPreferences(settings.owner as Context)
                .getBoolean("blur_player", true))
        blur.setEventListener(SettingSwitchListener(this, 2))

        val swipe = root.findViewById<Switch>(R.id.settings_switch_swipe_audio)
        swipe.setChecked(PreferenceManager.getDefaultSharedPreferences(settings.owner as Context)
                .getBoolean("swipe_audio", true))
        swipe.setEventListener(SettingSwitchListener(this, 3))

        val stopService = root.findViewById<Switch>(R.id.settings_switch_stop_services)
        stopService.setChecked(PreferenceManager.getDefaultSharedPreferences(settings.owner as Context)
                .getBoolean("stop_audio_service", false))
        stopService.setEventListener(SettingSwitchListener(this, 4))

        val logging = root.findViewById<Switch>(R.id.settings_switch_logging)
        logging.setChecked(PreferenceManager.getDefaultSharedPreferences(settings.owner as Context)
                .getBoolean("enableLogging", false))
        logging.setEventListener(SettingSwitchListener(this, 5))

        val decreaseVolume = root.findViewById<Switch>(R.id.settings_switch_decrease_volume)
        decreaseVolume.setChecked(PreferenceManager.getDefaultSharedPreferences(settings.owner as Context)
                .getBoolean("decreaseVolume", false))
        // This switch and the audio permission one use other listeners, so they do not pass
        // through SettingSwitchListener's keys.
        decreaseVolume.setEventListener(ActionCallback(this))

        val permissionAudio = root.findViewById<Switch>(R.id.settings_switch_permission_audio)
        permissionAudio.setChecked(PreferenceManager.getDefaultSharedPreferences(settings.owner as Context)
                .getBoolean("PERM_AUDIO", false))
        permissionAudio.setEventListener(PrefsStore(this, permissionAudio, 24))

        val mainLoadingSelf = root.findViewById<EditText>(R.id.settings_main_loading_self)
        // Both loading fields show 2000 when nothing is stored; each watcher gets this page and an
        // index, 1 for self and 0 for friends.
        mainLoadingSelf.setText(settings.getString("loading_main_self", "2000"))
        mainLoadingSelf.addTextChangedListener(LoadingWatcher(this, 1))

        val mainLoadingFriends = root.findViewById<EditText>(R.id.settings_main_loading_friends)
        mainLoadingFriends.setText(settings.getString("loading_main_friends", "2000"))
        mainLoadingFriends.addTextChangedListener(LoadingWatcher(this, 0))
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.page_settings, parent, false)
    }

    override fun onClosed() {
        val changed_ = changed
        val recreate = recreateNeeded
        val activity = main.activity

        // The commit runs before either restart, so it happens even when the activity is about to
        // go away.
        activity.globalSettings.commit()

        if (recreate) {
            // The intent is read before exiting, so the new instance starts from the same launch
            // intent.
            val intent = activity.intent
            activity.exitApp()
            activity.startActivity(intent)
        } else if (changed_) {
            val intent = activity.intent
            activity.finishAndRemoveTask()
            activity.startActivity(intent)
        }
    }

    init {
        val skin = (context as SkinProvider).skin.rootNode!!
        this.background = SkinManager.resolveColor("main_background", skin)
        val rows = ArrayList<Any>()
        this.settings = (context.applicationContext as VKMPLite).storageUtil
    }
}

// findViewById may answer null; the settings layout holds every view asked for here.
private fun View?.setOnClickListener(listener: View.OnClickListener) = this!!.setOnClickListener(listener)
/**
 * After !! the receiver is non-null, so the member function is called rather than this extension
 * again; a missing view throws NullPointerException.
 */
private fun Switch?.setChecked(on: Boolean) = this!!.setChecked(on)
private fun Switch?.setEventListener(listener: OpenStateListener) = this!!.setEventListener(listener)
private fun EditText?.setText(text: String) = this!!.setText(text)
private fun EditText?.addTextChangedListener(watcher: TextWatcher) = this!!.addTextChangedListener(watcher)
