/*
 * Handles the result of the audio permission request for the settings page. When permission is
 * granted, it marks the page as changed and saves PERM_AUDIO as true. When it is denied, it
 * unchecks the switch and saves false, but leaves the changed flag as it was.
 */
package app.settings;

import app.layout.PrefsStore;
import app.nav.BooleanCallback;
import sylario.lkmp.skinner.Switch;

public final class PermissionSwitchListener implements BooleanCallback {
    public final SettingsPage owner;
    public final Switch permSwitch;

    public PermissionSwitchListener(SettingsPage owner, Switch permSwitch) {
        this.owner = owner;
        this.permSwitch = permSwitch;
    }

    public final void onResult(boolean havePerm) {
        SettingsPage page = this.owner;
        PrefsStore loadSettings = page.settings;
        if (havePerm) {
            page.changed = true;
            loadSettings.setPrefBoolean("PERM_AUDIO", true);
            return;
        }
        this.permSwitch.setChecked(false);
        loadSettings.setPrefBoolean("PERM_AUDIO", false);
    }
}
