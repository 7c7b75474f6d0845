/*
 * Settings page that lists three audio-method rows, each a row view with a check mark, and marks
 * the stored choice. The rows are built once the view exists, and each gets a click listener tied
 * to this page. selectAudioMethod shows only the check whose row tag equals the given id. On close
 * the page hands its changed flag to the host listener.
 */
package app.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui2.CardCallback
import app.ui2.SlidePage as AudioPlayerState
import app.playlist.AppLaunchListener
import app.skin.SkinManager
import app.skin.SkinProvider
import app.layout.PrefsStore
import app.ui2.getString
import app.ui2.row
import app.ui2.check
import app.ui2.rootNode
import app.settings.RadioItem as MethodRow
import app.util.JsonUtils
import sylario.lkmp.R
import sylario.lkmp.VKMPLite
import java.util.ArrayList

class AudioMethodPage(container: ViewGroup, host: ActionCallback) : AudioPlayerState(container, true, false) {

    val rows = ArrayList<MethodRow>()
    val listener: CardCallback = host
    val settings: PrefsStore
    var changed = false

    override fun onViewReady(root: View) {
        // This order is only the order selectAudioMethod walks; the choice itself is matched
        // through each row's tag, not its position.
        rows.add(MethodRow(root.findViewById(R.id.settings_audio_method_muzofond),
                root.findViewById(R.id.settings_audio_method_muzofond_check)))
        rows.add(MethodRow(root.findViewById(R.id.settings_audio_method_defult),
                root.findViewById(R.id.settings_audio_method_default_check)))
        rows.add(MethodRow(root.findViewById(R.id.settings_audio_method_old),
                root.findViewById(R.id.settings_audio_method_old_check)))

        for (holder in rows) {
            holder.row.setOnClickListener(AppLaunchListener(this, holder, 1))
        }

        // With nothing stored, LKMP_player is selected; if no row carries that tag, every check
        // stays hidden.
        selectAudioMethod(settings.getString("audio_method", "LKMP_player"))
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.page_settings_audio_method, parent, false)
    }

    override fun onClosed() {
        listener.onChanged(changed)
    }

    fun selectAudioMethod(id: String) {
        for (holder in rows) {
            // Kotlin == calls equals, so a String tag matches by content and a null tag never
            // matches; two rows with the same tag would both show their checks.
            val selected = holder.row.getTag() == id
            val check = holder.check

            if (selected) {
                JsonUtils.show(check)
            } else {
                JsonUtils.hide(check)
            }
        }
    }

    init {
        val skin = (context as SkinProvider).skin.rootNode!!
        this.background = SkinManager.resolveColor("main_background", skin)
        this.settings = (context.applicationContext as VKMPLite).storageUtil
    }
}
