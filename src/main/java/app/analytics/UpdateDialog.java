/*
 * Acts on the app server's replies for EventTracker, with one reply shape per kind, and does
 * nothing at all when success is false. Kind 0 stores the device token in the tracker and in the
 * preferences, then starts the tracker. Kind 1 turns the messages and update blocks into objects
 * posted to the main thread. Kind 2 sets one preference flag.
 */
package app.analytics;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import animation.AnimationCallback;
import app.audio.model.InfoBox;
import app.audio.model.MutableFlag;
import app.layout.PrefsStore;
import app.util.JsonUtils;

/**
 * Answers of the app server to EventTracker's calls, by kind: 0 app.registerDevice (its device
 * token is saved as the session uid, then the tracker starts), 1 app.event (its reply may carry
 * server messages, shown as one StoryPanel, and an update offer, shown as a dialog),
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
            // An empty or missing token stops here, so the tracker is not started.
            if (uid.length() == 0) return;
            // The uid is set on the tracker and saved before start("start") runs.
            tracker.setSessionUid(uid);
            PrefsStore store = (PrefsStore) tracker.getMainActivity().getAuthModule().getStorage();
            ((SharedPreferences) store.getSecondary()).edit().putString("session_uid", uid).apply();
            tracker.start("start");
        } else if (kind == 1) {
            JSONArray list = json.optJSONArray("messages");
            ArrayList<MutableFlag> messages = new ArrayList<>();
            // A missing messages array leaves the list empty, so nothing is posted for messages.
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                MutableFlag message = new MutableFlag();
                // Missing fields fall back to empty text, the default color and the date "0".
                message.title = JsonUtils.parseHtml(JsonUtils.getString(item, "title", ""));
                message.text = JsonUtils.parseHtml(JsonUtils.getString(item, "text", ""));
                message.button = JsonUtils.parseHtml(JsonUtils.getString(item, "button", ""));
                message.color = JsonUtils.getString(item, "color", "#FF5181B8");
                message.date = JsonUtils.getString(item, "date", "0");
                messages.add(message);
            }
            // All the messages are handed to the main thread in a single post.
            if (!messages.isEmpty()) EventTracker.Companion.getMainHandler().post(new AnimationCallback(tracker, messages, 16));
            JSONObject update = json.optJSONObject("update");
            // Any messages are already posted by this point, so they still show when no update
            // block follows.
            if (update == null) return;
            InfoBox offer = new InfoBox(JsonUtils.parseHtml(JsonUtils.getString(update, "title", "")),
                    JsonUtils.parseHtml(JsonUtils.getString(update, "text", "")), JsonUtils.getString(update, "vcode", ""),
                    JsonUtils.getString(update, "vname", ""), JsonUtils.getBoolean(update, "market", false),
                    JsonUtils.getString(update, "url", ""));
            EventTracker.Companion.getMainHandler().post(new AnimationCallback(tracker, offer, 17));
        } else if (kind == 2) {
            // Writes to the activity's default preferences, not to the store that holds the
            // session uid.
            PreferenceManager.getDefaultSharedPreferences(tracker.getMainActivity()).edit().putBoolean("user_send_data", true).apply();
        }
    }
}
