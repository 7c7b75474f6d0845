package app.analytics;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONObject;

import app.layout.PrefsStore;

/**
 * Answers of the app server to EventTracker's calls, by kind: 0 app.registerDevice (its device
 * token is saved as the session uid, then the tracker starts), 1 app.event (nothing to do),
 * 2 app.userConnect (the user info is marked as sent).
 */
public final class UpdateDialog implements CallbackListener {
    public final EventTracker tracker;
    public final int kind;

    public UpdateDialog(EventTracker tracker, int kind) {
        this.tracker = tracker;
        this.kind = kind;
    }

    @Override
    public void onJsonResult(boolean success, JSONObject json) {
        if (!success) return;
        if (kind == 0) {
            String uid = json.optString("token", "");
            if (uid.length() == 0) return;
            tracker.setSessionUid(uid);
            PrefsStore store = (PrefsStore) tracker.getMainActivity().getAuthModule().getStorage();
            ((SharedPreferences) store.getSecondary()).edit().putString("session_uid", uid).apply();
            tracker.start("start");
        } else if (kind == 2) {
            PreferenceManager.getDefaultSharedPreferences(tracker.getMainActivity()).edit().putBoolean("user_send_data", true).apply();
        }
    }
}
