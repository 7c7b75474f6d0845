/*
 * One callback object that implements several listener interfaces and picks its behaviour from
 * kind, casting target to the type that kind expects. A mismatched kind and target fails with
 * ClassCastException when the callback fires. Network replies (onJsonResult, onResponse) are
 * parsed on the calling thread, and view updates move to the main thread through the ui handler or
 * runOnUiThread. The scroll callback and card results act directly on the thread that calls them.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.analytics.CallbackListener;
import app.api.ApiResponse;
import app.api.ResponseListener;
import app.audio.model.LyricTextItem;
import app.base.AudioPlayerState;
import app.core.AudioLyricsController;
import app.form.AuthView;
import app.nav.LoadingIndicator;
import app.playlist.ItemSelectListener;
import app.playlist.ModeAdapter;
import app.ui2.AccountInfoLoader;
import app.ui2.ActionCard;
import app.ui2.CardCallback;
import app.ui2.EqualizerPage;
import app.ui2.PlaylistCardPage;
import app.util.JsonUtils;
import galnodex.GalnoDex;
import sylario.lkmp.Main;
import sylario.lkmp.R;
import sylario.lkmp.activity.UpdateActivity;

/**
 * The reply to a step another object started; kind says what the reply does with target.
 * 9 fills the update screen from app.getUpdate; 10 shows the lyrics from audio.getLyrics;
 * 12 asks for the next catalog page when the scroll nears the end; 16 applies an equalizer
 * preset; 17 redraws the playlist manager after a new playlist; 18 and 19 pass a finished
 * selection from one Select page back to the one that opened it; 20 reloads an edited playlist
 * card; 21 ends the level page's loading and fills it from app.actions; 22 closes the payment
 * notice; 23 shows a loaded captcha picture.
 */
public final class ConfirmAction implements CardCallback, CallbackListener, ResponseListener, ItemSelectListener,
        NestedScrollView.OnScrollChangeListener {
    public final int kind;
    public final Object target;
    /**
     * A handler on the main looper, so replies arriving on any thread can post view changes.
     */
    private final Handler ui = new Handler(Looper.getMainLooper());

    public ConfirmAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // CardCallback
    public void onResult(boolean success) {
        // Kinds 18 and 19 share one branch. Any kind not listed falls to default and does nothing.
        switch (kind) {
            // Kind 17: target is the playlist manager's adapter, which is redrawn fully whatever
            // success says.
            case 17:
                ((androidx.recyclerview.widget.RecyclerView.Adapter<?>) target).notifyDataSetChanged();
                return;
            case 18:
            case 19:
                // A selection finished in the page opened from target: target closes as well.
                if (success) ((AudioPlayerState) target).hideWindow();
                return;
            case 20:
                // The edit is saved on VK: the card shows the new name and fetches its tracks again,
                // and the shelf shows the new name.
                PlaylistCardPage card = (PlaylistCardPage) target;
                card.playlist.clear();
                card.playlist.available = false;
                card.populateHeader();
                card.reload();
                ((Main) card.getContext()).getPlaylistsAdapter().s(0);
                return;
            default:
                // 22: the notice only informs; nothing runs after it.
        }
    }

    @Override // CallbackListener
    public void onJsonResult(boolean ok, JSONObject json) {
        // Kind 21 passes ok on instead of checking it. Both posts run on the main thread in order,
        // so loading is hidden before the page is filled.
        if (kind == 21) {
            ui.post(() -> ((ActionCard) target).showLoading(false, true));
            ui.post(new AccountInfoLoader(ok, json, (ActionCard) target));
            return;
        }
        // 9: the update screen shows the offered version and its notes.
        if (!ok || !json.has("update")) return;
        // For kind 9, target must be the UpdateActivity.
        Activity activity = (Activity) target;
        JSONObject update = json.optJSONObject("update");
        // Views are changed on the UI thread, since the reply may arrive on a worker thread.
        activity.runOnUiThread(() -> {
            ((TextView) activity.findViewById(R.id.latestVersionText)).setText(JsonUtils.getString(update, "vname", ""));
            ((TextView) activity.findViewById(R.id.changelogView)).setText(JsonUtils.parseHtml(JsonUtils.getString(update, "text", "")));
            ((UpdateActivity) activity).onUpdateOffered(JsonUtils.getString(update, "url", ""));
        });
    }

    @Override // ResponseListener, kind 10
    public void onResponse(ApiResponse response) {
        // Kind 10: target is the lyrics panel holder.
        AudioLyricsController host = (AudioLyricsController) target;
        ArrayList<LyricTextItem> lines = new ArrayList<>();
        // Lyrics are read only from response.lyrics. An error flag, a missing body or a missing
        // key leaves lines empty, and the empty list still replaces the panel's list.
        JSONObject lyrics = response.error || response.json == null ? null
                : response.json.optJSONObject("response") == null ? null
                : response.json.optJSONObject("response").optJSONObject("lyrics");
        if (lyrics != null) {
            JSONArray timed = lyrics.optJSONArray("timestamps");
            JSONArray text = lyrics.optJSONArray("text");
            // Timed lines take priority over plain text when both arrays exist. Plain lines get
            // begin and end 0: a text array of three strings gives three items, each at 0 to 0.
            if (timed != null) {
                for (int i = 0; i < timed.length(); i++) {
                    JSONObject line = timed.optJSONObject(i);
                    // A missing begin or end reads as 0 through optInt.
                    lines.add(new LyricTextItem(line.optString("line", ""), line.optInt("begin"), line.optInt("end")));
                }
            } else if (text != null) {
                for (int i = 0; i < text.length(); i++) lines.add(new LyricTextItem(text.optString(i), 0, 0));
            }
        }
        // The list is built off the main thread and handed over only inside the post, so the
        // adapter receives it complete.
        ui.post(() -> {
            LoadingIndicator indicator = (LoadingIndicator) host.loadingIndicator;
            // The indicator may be unset, in which case only the list is refreshed.
            if (indicator != null) indicator.setLoading(false, true);
            ModeAdapter adapter = (ModeAdapter) host.adapter;
            adapter.setImageSource(lines);
            adapter.notifyDataSetChanged();
        });
    }

    @Override // ItemSelectListener, kind 16
    public void onItemClick(int position) {
        ((EqualizerPage) target).applyPreset(position);
    }

    @Override // kind 12
    public void onScrollChange(NestedScrollView view, int x, int y, int oldX, int oldY) {
        // Kind 12: target is the catalog pager.
        GalnoDex pager = (GalnoDex) target;
        // nextOffset is the distance from the end at which the next page is asked for, once.
        int left = view.getChildAt(0).getMeasuredHeight() - view.getMeasuredHeight() - y;
        // loading works as a ready flag. It is cleared before the request, so later scroll events
        // do nothing until something sets it again.
        if (pager.loading && pager.items != null && left <= pager.nextOffset) {
            pager.loading = false;
            ((ItemSelectListener) pager.items).onItemClick(y);
        }
    }

    /**
     * Another name for onCoverLoaded.
     */
    public void confirm(Bitmap bitmap, String hash) {
        onCoverLoaded(bitmap, hash);
    }

    /** Kind 23: the captcha picture for hash has loaded (null when it could not be). */
    public void onCoverLoaded(Bitmap bitmap, String hash) {
        // A null bitmap leaves the current captcha picture in place, and hash is not compared
        // here.
        if (bitmap != null) ((AuthView) target).setCaptchaImage(bitmap);
    }
}
