/*
 * Supplies settings and a prefs store; getGlobalSettings and getStorage are aliases of the two
 * abstract getters.
 */
package app.ui2;

import app.layout.PrefsStore;
import app.settings.Track;

public interface StorageProvider {

    Track getDataSource();

    PrefsStore getCallbacks();

    default Track getGlobalSettings() {
        return getDataSource();
    }

    default PrefsStore getStorage() {
        return getCallbacks();
    }
}
