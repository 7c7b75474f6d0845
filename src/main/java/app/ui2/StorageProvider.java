package app.ui2;

import app.layout.PrefsStore;
import app.settings.Track;

/**
 * Exposes a Track data source and a PrefsStore of callbacks.
 */
public interface StorageProvider {

    Track getGlobalSettings();

    PrefsStore getStorage();
}
