package app.ui2;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.api.VkAuthClient;
import app.audio.model.Playlist;
import app.base.SlidePanel;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import store.PlaylistStore;
import sylario.lkmp.AppHarness;
import sylario.lkmp.Main;
import sylario.lkmp.space.http.PostParams;

/** The API stand-in (stubs/server.py) and Main started through Robolectric as its host starts it. */
public final class StandInMain {
    private StandInMain() {
    }

    /** A test class's stand-in: the one of the test JVM (AppHarness). */
    public static ExternalResource standIn() {
        return new ExternalResource() {
            @Override
            protected void before() throws Exception {
                AppHarness.standIn();
            }
        };
    }

    /** Main with the engine of the default setting bound, as the host starts it. */
    static Main startMain() throws Exception {
        return AppHarness.startMain().get();
    }

    /** Signs in as the stand-in's user 101 through AuthController's own steps. */
    static void signIn(Main main) throws Exception {
        // The login is validated first, and only then the password is sent for it, in
        // AuthController's step order.
        main.getAuthModule().validateLogin("+79990000001", new PostParams());
        main.getAuthModule().loginWithPassword("secret1", new PostParams());
    }

    /** User 101's VK playlist 11, its tracks not loaded yet, in Main's list. */
    static Playlist vkPlaylist(Main main) {
        return vkPlaylist(main, 11);
    }

    /** A new VK playlist of user 101 with the tracks of its playlist 11 (which other tests read), as vkPlaylist. */
    static Playlist vkCopy(Main main) throws Exception {
        PostParams params = new PostParams();
        params.set("title", "Копия");
        // Three audio ids, so the copy starts with three tracks.
        params.set("audio_ids", "101_1,101_3,102_4");
        // The new playlist's id comes from the response and is used to build the in-app playlist.
        return vkPlaylist(main, ((VkAuthClient) main.getAuthModule().apiClient).callMethod("audio.createPlaylist", params)
                .json.getJSONObject("response").getInt("id"));
    }

    private static Playlist vkPlaylist(Main main, int id) {
        Playlist playlist = new Playlist("101_" + id, "");
        playlist.ownerId = 101;
        playlist.playlistId = id;
        // available starts false; tests wait for it to become true after the app loads the tracks.
        playlist.available = false;
        // Added to Main's root list so code that looks playlists up there finds it.
        main.getRootPlaylist().playlists.add(playlist);
        return playlist;
    }

    /** A playlist kept on the device holding the cached tracks of these audios rows (the last on top), as the app loads it. */
    static Playlist localPlaylist(Main main, String name, int... audioRows) {
        ContentValues values = new ContentValues();
        values.put("code", "local");
        values.put("name", name);
        // insert returns the new row's id, which links the tracks and finds the playlist after
        // loading.
        int localId = (int) main.getDbHelper().getWritableDatabase().insert("playlists", null, values);
        for (int row : audioRows) main.getDbHelper().insertAudio(row, localId);
        // Loads the database into the root playlist again so the new playlist is there to be found
        // by its local id.
        main.getDbHelper().loadInto(main.getRootPlaylist(), false, 0);
        return main.getRootPlaylist().findPlaylist(localId);
    }

    /** The playlist as the app's database holds it now. */
    static Playlist reloaded(Main main, Playlist local) {
        // A fresh store, not Main's root playlist, so the result shows the database and not what
        // the app holds in memory.
        PlaylistStore store = new PlaylistStore(main);
        main.getDbHelper().loadInto(store, false, 0);
        return store.findPlaylist(local.localId);
    }

    static void idle() {
        // Runs every task due on the main looper now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until condition holds (work of other threads posts back to it), for at most 20 s. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Returns after 20 s even if the condition never held; the caller's following assertions
        // then report the failure.
        long deadline = System.currentTimeMillis() + 20_000;
        idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // The short sleep gives background threads time to post their results before the
            // looper is idled again.
            Thread.sleep(20);
            idle();
        }
        // A last idle runs tasks posted by the step that made the condition true.
        idle();
    }

    /** The labels of the items the option window lists. */
    static ArrayList<String> menu(SlidePanel panel) {
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < panel.listContainer.getChildCount(); i++) labels.add(label(panel.listContainer.getChildAt(i)).toString());
        return labels;
    }

    /** Taps the option window's item with this label. */
    static void choose(SlidePanel panel, String label) {
        for (int i = 0; i < panel.listContainer.getChildCount(); i++) {
            View item = panel.listContainer.getChildAt(i);
            // Every item whose label matches is clicked, not just the first.
            if (label.contentEquals(label(item))) item.performClick();
        }
        idle();
    }

    private static CharSequence label(View item) {
        return ((TextView) item.findViewById(2131034203)).getText();
    }
}
