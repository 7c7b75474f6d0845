/*
 * Handles the two network replies for one page of play history in GalnoDex. The first reply, from
 * app.galnoDex, reaches onJsonResult with a list of audio ids. It stores the next offset and joins
 * the ids into one audio.getById request, sent with a fresh callback that has the same mode. The
 * second reply reaches onResponse, which parses each track into the owner's Playlist and updates
 * the owner's view. Both stages read and write the owner's public fields: nextOffset, items, view
 * and loading.
 */
package galnodex;

import app.base.AudioListAdapter;

import animation.ActionRunnable;
import animation.ApiParamMap;

import app.analytics.CallbackListener;
import app.api.ApiResponse;
import app.api.ResponseListener;
import app.api.VkAuthClient;
import app.artist.PlaylistHelper;
import app.audio.model.Playlist;
import app.auth.AuthController;
import app.base.AudioPlayerState;
import kotlin.jvm.internal.Intrinsics;
import app.ui2.TrackPlaylistPage;

import app.util.JsonUtils;

import sylario.lkmp.Main;
import sylario.lkmp.space.http.PostParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AudioByIdCallback implements CallbackListener, ResponseListener {
    public final GalnoDex owner;
    /**
     * The offset that GalnoDex.loadHistory was called with; -1 marks the first load and changes
     * how onResponse refreshes the view.
     */
    public final int mode;

    public AudioByIdCallback(GalnoDex galnoDex, int mode) {
        this.owner = galnoDex;
        this.mode = mode;
    }

    @Override
    public void onJsonResult(boolean success, JSONObject json) {
        try {
            GalnoDex history = this.owner;
            Intrinsics.checkNotNullParameter(history, "this$0");
            Intrinsics.checkNotNullParameter(json, "json");
            if (success) {
                JSONArray audios = json.getJSONArray("audios");
                // A missing next_offset gives 0, and loadHistory returns at once for 0, so paging
                // stops.
                history.nextOffset = JsonUtils.getInt(json, "next_offset", 0);
                if (JsonUtils.getInt(json, "count", 0) > 0) {
                    // Builds a comma-joined list, so entries a, b and c become "a,b,c"; the count
                    // check above keeps getString(0) from running on an empty reply.
                    String param = audios.getString(0);
                    int length = audios.length();
                    for (int i = 1; i < length; i++) {
                        param = param + "," + audios.getString(i);
                    }
                    PostParams httpParams = new PostParams();
                    httpParams.set("audios", param);
                    AuthController accountManager = ((Main) history.host).getAuthModule();
                    int mode = this.mode;
                    ((VkAuthClient) accountManager.apiClient).callMethod("audio.getById", httpParams, new AudioByIdCallback(history, mode));
                    return;
                }
                // A count of 0 means there is nothing to fetch, so the spinner is hidden and
                // loading is cleared straight away.
                AudioPlayerState trackPlaylistPage = (TrackPlaylistPage) history.view;
                if (trackPlaylistPage != null) {
                    trackPlaylistPage.setLoading(false, false);
                }
                history.loading = false;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onResponse(ApiResponse apiResponse) {
        try {
            GalnoDex history = this.owner;
            Intrinsics.checkNotNullParameter(history, "this$0");
            // On an error the playlist and view are left as they are, but loading is still cleared
            // below so later pages can load.
            if (!apiResponse.error) {
                JSONArray jsonArray = apiResponse.json.getJSONArray("response");
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    ArrayList arrayList = PlaylistHelper.photoSizes;
                    JSONObject jSONObject = jsonArray.getJSONObject(i);
                    Intrinsics.checkNotNullExpressionValue(jSONObject, "getJSONObject(...)");
                    ((Playlist) history.items).addAudio(ApiParamMap.parseAudio(jSONObject, ((Main) history.host).getAuthModule(), "photo_135", "photo_600"), -1);
                }
                // The first load gives the page an action to run in place of a ranged insert
                // notice.
                if (this.mode == -1) {
                    AudioPlayerState trackPlaylistPage3 = (TrackPlaylistPage) history.view;
                    if (trackPlaylistPage3 != null) {
                        trackPlaylistPage3.postAction(new ActionRunnable(19, trackPlaylistPage3));
                    }
                } else {
                    AudioPlayerState trackPlaylistPage = (TrackPlaylistPage) history.view;
                    if (trackPlaylistPage != null) {
                        trackPlaylistPage.setLoading(false, false);
                    }
                    TrackPlaylistPage trackPlaylistPage2 = (TrackPlaylistPage) history.view;
                    if (trackPlaylistPage2 != null) {
                        AudioListAdapter adapter = trackPlaylistPage2.audioAdapter;
                        if (adapter == null) {
                            // The adapter is set late, so a page whose adapter is not yet set
                            // fails here rather than skipping the update.
                            Intrinsics.throwUninitializedPropertyAccessException("audioAdapter");
                            throw null;
                        }
                        // The range start is the playlist size after the adds minus the entries
                        // received: with 150 items after 50 arrived, items 100 to 149 are
                        // announced.
                        int start = ((Playlist) history.items).audios.size() - jsonArray.length();
                        int count = jsonArray.length();
                        adapter.notifyItemRangeInserted(start, count);
                    }
                }
            }
            history.loading = false;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets any Throwable, checked or not, leave unchanged; the return type
        // only lets callers write "throw".
        throw (T) thrown;
    }
}
