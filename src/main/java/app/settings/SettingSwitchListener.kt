/*
 * Switch listener that writes one boolean setting chosen by key and flags the page for a restart
 * where needed. Keys 0 to 3 set the page's changed flag, and key 4 stores its value without
 * setting it. Any other key handles the logging switch, which also sets recreateNeeded.
 */
package app.settings

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.welritia.actions.ScanCallback
import app.skin.OpenStateListener
import sylario.lkmp.Main
import app.ui2.setBoolean

class SettingSwitchListener(
    val page: SettingsPage,
    val key: Int
) : OpenStateListener {

    override fun onOpenChanged(open: Boolean) {
        when (key) {
            0 -> {
                page.changed = true
                page.settings.setBoolean("image_radius", open)
            }
            1 -> {
                page.changed = true
                page.settings.setBoolean("border", open)
            }
            2 -> {
                page.changed = true
                page.settings.setBoolean("blur_player", open)
            }
            3 -> {
                page.changed = true
                page.settings.setBoolean("swipe_audio", open)
            }
            // Because changed is left alone, this switch by itself triggers no restart when the
            // page closes.
            4 -> page.settings.setBoolean("stop_audio_service", open)
            else -> {
                // Storage write permission is checked, and requested if missing, only when turning
                // on below Android 10; the flag is still stored in this same call whatever the
                // permission state.
                if (open && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    val host = page.context as Main
                    if (ContextCompat.checkSelfPermission(
                                host.permissionRequester.context as Context,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        val host2 = page.context as Main
                        host2.permissionRequester.request(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                "Для сохранения логов нужен доступ к папке DOWNLOADS.",
                                ScanCallback(1, page)
                        )
                    }
                }
                page.changed = true
                page.recreateNeeded = true
                page.settings.setBoolean("enableLogging", open)
            }
        }
    }
}
