/*
 * Holds three untyped values and reads them back as different types, depending on which of its
 * three interfaces is called. As an ItemSelectListener, the values are a ConfigurablePage, a
 * section id and a next-from cursor, which go to loadSection. As an Action, they are a PrefsStore,
 * a track and a playlist, used to ask for confirmation before removing the track. As a
 * ResponseListener, they are an AudioMenuController, a TrackPlaylistPage and a playlist that the
 * response items are appended to. Callers must build the instance with the types the called
 * interface expects, or the casts throw ClassCastException.
 */
package app.ui2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import animation.ActionRunnable;
import animation.ApiParamMap;
import animation.TaskRunnable;
import app.api.ApiResponse;
import app.api.ResponseListener;
import app.artist.PlaylistHelper;
import app.audio.model.Audio;
import app.audio.model.Playlist;
import app.base.Action;
import app.base.AudioPlayerState;
import app.playlist.ItemSelectListener;
import app.event.HashUtils;
import kotlin.jvm.internal.Intrinsics;
import app.layout.PrefsStore;
import sylario.lkmp.Main;

public final class AudioActionHandler implements Action, ResponseListener, ItemSelectListener {
    public final Object data;
    public final Object owner;
    public final Object playlist;

    /**
     * Typed constructor for the response path: owner is the controller, data is the page to
     * refresh, and playlist is the list to fill.
     */
    public AudioActionHandler(Playlist playlist, AudioMenuController controller, TrackPlaylistPage info) {
        this.playlist = playlist;
        this.owner = controller;
        this.data = info;
    }

    /**
     * General constructor. Its argument order is owner, data, playlist, unlike the typed
     * constructor above.
     */
    public AudioActionHandler(Object owner, Object data, Object playlist) {
        this.owner = owner;
        this.data = data;
        this.playlist = playlist;
    }

    /**
     * The index is ignored: the section id and cursor captured at construction decide what loads.
     */
    @Override // app.playlist.ItemSelectListener
    public void onSectionSelected(int index) {
        ConfigurablePage page = (ConfigurablePage) this.owner;
        Intrinsics.checkNotNullParameter(page, "this$0");
        String sectionId = (String) this.data;
        Intrinsics.checkNotNullParameter(sectionId, "$sectionId");
        String nextFrom = (String) this.playlist;
        Intrinsics.checkNotNullParameter(nextFrom, "$next_next_from");
        page.loadSection(sectionId, nextFrom);
    }

    @Override // app.base.Action
    public void onAction() {
        PrefsStore prefsStore = (PrefsStore) this.owner;
        Intrinsics.checkNotNullParameter(prefsStore, "this$0");
        Audio audio = (Audio) this.data;
        Intrinsics.checkNotNullParameter(audio, "$audio");
        Playlist playlist = (Playlist) this.playlist;
        Intrinsics.checkNotNullParameter(playlist, "$pl");
        AudioMenuController audioMenuController = ((Main) prefsStore.host).audioMenuController;
        Intrinsics.checkNotNull(audioMenuController);
        // The prompt is built from the track's artist and title. The TaskRunnable, which carries
        // the store, playlist and track, is passed to requestConfirm as the follow-up action.
        audioMenuController.requestConfirm(HashUtils.concat(new StringBuilder("Вы действительно хотите удалить\n\t\t\t\t\t").append(audio.artist).append(" -"), audio.title, '?'), new TaskRunnable(prefsStore, playlist, audio, 8));
    }

    @Override // app.api.ResponseListener
    public void onResponse(ApiResponse response) {
        try {
            Playlist playlist = (Playlist) this.playlist;
            Intrinsics.checkNotNullParameter(playlist, "$pl");
            AudioMenuController owner = (AudioMenuController) this.owner;
            Intrinsics.checkNotNullParameter(owner, "this$0");
            AudioPlayerState slide = (TrackPlaylistPage) this.data;
            Intrinsics.checkNotNullParameter(slide, "$slide");
            // An error response, or one with no response object or no items array, adds nothing.
            // It still goes on to the log and the page refresh below.
            if (!response.error && response.json.has("response")) {
                JSONObject response2 = response.json.getJSONObject("response");
                if (response2.has("items")) {
                    JSONArray array = response2.getJSONArray("items");
                    int i = 0;
                    for (int length = array.length(); i < length; length = length) {
                        ArrayList arrayList = PlaylistHelper.photoSizes;
                        JSONObject obj = array.getJSONObject(i);
                        Intrinsics.checkNotNullExpressionValue(obj, "getJSONObject(...)");
                        // Each item is parsed using photo_135 and photo_600 as the cover size
                        // keys, then appended with -1 as the position argument.
                        playlist.addAudio(ApiParamMap.parseAudio(obj, owner.main.getAuthModule(), "photo_135", "photo_600"), -1);
                        System.out.println("audiossss");
                        i++;
                    }
                }
            }
            String res = response.json.toString();
            System.out.println(res);
            // The refresh is posted to the page's handler, so it runs on that handler's thread
            // rather than the one that delivered the response.
            slide.getHandler().post(new ActionRunnable(19, slide));
        } catch (Throwable th) {
            // Any failure, including a checked JSONException from parsing, is rethrown unchanged,
            // so onResponse need not declare it.
            throw rethrowUnchecked(th);
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
