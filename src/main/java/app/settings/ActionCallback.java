/*
 * Serves two callbacks for the settings page. onResult ORs into recreateNeeded, so once it is true
 * it stays true. onOpenChanged saves the open state under "decreaseVolume".
 */
package app.settings;

import app.skin.OpenStateListener;
import app.ui2.CardCallback;

public final class ActionCallback implements OpenStateListener, CardCallback {
    public final SettingsPage owner;

    public ActionCallback(SettingsPage owner) {
        this.owner = owner;
    }

    public void onResult(boolean isRecreate) {
        SettingsPage page = this.owner;
        page.recreateNeeded |= isRecreate;
    }

    public void onOpenChanged(boolean isOpen) {
        this.owner.settings.setPrefBoolean("decreaseVolume", isOpen);
    }
}
