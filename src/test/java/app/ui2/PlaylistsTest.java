package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sylario.lkmp.AppHarness.find;
import static sylario.lkmp.AppHarness.menu;
import static sylario.lkmp.AppHarness.onScreen;
import static sylario.lkmp.AppHarness.startSignedIn;
import static sylario.lkmp.AppHarness.tap;
import static sylario.lkmp.AppHarness.waitUntil;
import static sylario.lkmp.AppHarness.withText;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.api.VkAuthClient;
import database.CacheDatabase;
import sylario.lkmp.AppHarness;
import sylario.lkmp.Main;
import sylario.lkmp.skinner.c.designGroup;
import sylario.lkmp.space.http.PostParams;

/** Playlists from the start: the manager, the card, online create/edit/add/delete, following a friend's playlist and a local playlist edited offline. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PlaylistsTest {
    /** The user's playlists on the stand-in, title to track count, read through the app's own client. */
    private static HashMap<String, Integer> onStandIn(Main main) {
        // A count of 100 bounds the reply, so a playlist beyond the first 100 would not be seen by
        // the title lookups.
        PostParams params = new PostParams();
        params.set("count", 100);
        JSONArray items = ((VkAuthClient) main.getAuthModule().apiClient).callMethod("audio.getPlaylists", params)
                .json.optJSONObject("response").optJSONArray("items");
        HashMap<String, Integer> titles = new HashMap<>();
        // Titles are keys, so a repeated title keeps only the count of the last one; the tests use
        // distinct titles.
        for (int i = 0; i < items.length(); i++) titles.put(items.optJSONObject(i).optString("title"), items.optJSONObject(i).optInt("count"));
        return titles;
    }

    /** Opens the card of the manager's row titled title, with the row's cover. */
    private static void openCard(View root, String title) {
        // The title is a text view inside the row, so parents are climbed until the clickable row
        // itself is reached.
        View row = withText(AppHarness.topPage(root), title);
        while (!row.isClickable()) row = (View) row.getParent();
        // The row's third child holds the cover's designGroup; clicking it opens the card, whereas
        // tapping the row's title opens its menu, as the delete step below does.
        find(((ViewGroup) row).getChildAt(2), designGroup.class).performClick();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theManagerAndTheCardCreateEditFillAndDeleteOnlinePlaylists() throws Exception {
        Main main = startSignedIn();
        View root = main.getWindow().getDecorView();
        // The card of a playlist whose cover the shelf has shown shows that cover, read back from the cache
        // (with native graphics, as the start draws).
        waitUntil("the shelf shows the cover", () -> withText(main.getPlaylistsView(), "Любимое") != null
                && find((View) withText(main.getPlaylistsView(), "Любимое").getParent(), ImageView.class).getDrawable() instanceof BitmapDrawable);
        tap(root, "Playlists");
        openCard(root, "Любимое");
        waitUntil("the card's cover is loaded", () -> find(AppHarness.topPage(root), ImageView.class).getDrawable() instanceof BitmapDrawable);
        // Every step from here searches only the top page, so matches on pages beneath it are
        // ignored.
        tap(AppHarness.topPage(root), "Back");
        // A new playlist with two tracks picked from my music.
        tap(AppHarness.topPage(root), "New");
        find(AppHarness.topPage(root), EditText.class).setText("Поездка");
        tap(AppHarness.topPage(root), "Add tracks");
        tap(AppHarness.topPage(root), "Утро");
        tap(AppHarness.topPage(root), "Полдень");
        tap(AppHarness.topPage(root), "Done");
        tap(AppHarness.topPage(root), "Save");
        waitUntil("the new playlist is created online", () -> Integer.valueOf(2).equals(onStandIn(main).get("Поездка")));
        tap(AppHarness.topPage(root), "Back");
        // The manager lists it; its card shows the tracks, and "Edit" renames it and drops a track online.
        tap(root, "Playlists");
        openCard(root, "Поездка");
        waitUntil("the card lists the playlist's tracks", () -> withText(AppHarness.topPage(root), "Полдень") != null);
        tap(AppHarness.topPage(root), "Edit");
        find(AppHarness.topPage(root), EditText.class).setText("Поездка 2");
        // Climbing from the title to the RecyclerView's direct child gives that track's row, so
        // the Remove tap hits only its button.
        View edited = withText(AppHarness.topPage(root), "Утро");
        while (!(edited.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) edited = (View) edited.getParent();
        tap(edited, "Remove");
        tap(AppHarness.topPage(root), "Save");
        waitUntil("the edit is saved online", () -> Integer.valueOf(1).equals(onStandIn(main).get("Поездка 2")));
        // The card refreshes after saving: new name, the kept track shown and the removed one
        // gone.
        waitUntil("the card shows the edited name and tracks", () -> withText(AppHarness.topPage(root), "Поездка 2") != null
                && withText(AppHarness.topPage(root), "Полдень") != null && withText(AppHarness.topPage(root), "Утро") == null);
        // Two Backs close the card and then the manager, back to the start with its playlists
        // shelf.
        tap(AppHarness.topPage(root), "Back");
        tap(AppHarness.topPage(root), "Back");
        assertNotNull(withText(main.getPlaylistsView(), "Поездка 2"));
        // A track's menu adds it to that playlist.
        tap(root, "Утро");
        tap(root, "Player");
        tap(root, "More");
        // The option window is looked up by its tag because it does not sit inside the top page.
        tap(root.findViewWithTag("widget_option_window"), "Добавить в плейлист");
        tap(root.findViewWithTag("widget_option_window"), "Поездка 2");
        waitUntil("the track is added online", () -> Integer.valueOf(2).equals(onStandIn(main).get("Поездка 2")));
        tap(root, "Hide");
        // Deleting from the manager's menu, after the confirmation.
        tap(root, "Playlists");
        tap(AppHarness.topPage(root), "Поездка 2");
        tap(root.findViewWithTag("widget_option_window"), "Удалить плейлист");
        // The confirmation is a popup of its own, found through AppHarness.popup, and deletion
        // waits on its "Да".
        tap(AppHarness.popup(), "Да");
        waitUntil("the playlist is deleted online", () -> !onStandIn(main).containsKey("Поездка 2"));
        assertNull(withText(main.getPlaylistsView(), "Поездка 2"));
    }

    @Test
    public void aLocalPlaylistIsEditedOnTheDevice() throws Exception {
        // The helper is pointed at the same file path the app uses, so rows written here are what
        // Main reads at start.
        CacheDatabase db = new CacheDatabase(RuntimeEnvironment.getApplication(),
                new File(RuntimeEnvironment.getApplication().getDataDir(), "audios/audioListing").getPath(), null, 1, 0);
        // The directory is made before getWritableDatabase, which is when the helper opens the
        // file.
        new File(RuntimeEnvironment.getApplication().getDataDir(), "audios").mkdirs();
        ContentValues values = new ContentValues();
        values.put("code", "local1");
        values.put("name", "В дорогу");
        // insert returns the new row id, used as the playlist id for linking the track and for the
        // queries below.
        int local = (int) db.getWritableDatabase().insert("playlists", null, values);
        app.audio.model.Audio audio = new app.audio.model.Audio("Северный Ветер", "Утро", 1, 101, 2, null, 0, 0, false, false, "", "", "", true, false);
        // saveAudio's result is the audio row that insertAudio links into the playlist.
        db.insertAudio(db.saveAudio(audio, false), local);
        // Closed before Main opens the same file with its own helper.
        db.close();

        Main main = startSignedIn();
        View root = main.getWindow().getDecorView();
        tap(root, "Saved");
        View tile = (View) withText(root, "В дорогу").getParent();
        find(tile, designGroup.class).performClick();
        View list = main.getActionController().findView("trackPlaylist");
        // The list must hold the stored track and not another of the user's tracks, which shows it
        // came from the local playlist.
        waitUntil("the local playlist's track shows alone", () -> withText(list, "Утро") != null && withText(list, "Полдень") == null);
        tap(root, "Save list");
        // The editor tells the user the playlist is kept on this device rather than online.
        assertNotNull(withText(AppHarness.topPage(root), "Saved on this device"));
        find(AppHarness.topPage(root), EditText.class).setText("В отпуск");
        tap(AppHarness.topPage(root), "Save");
        waitUntil("the name is saved on the device", () -> {
            // Each poll opens its own cursor and try-with-resources closes it, whether the name
            // matches yet or not.
            try (Cursor c = main.getDbHelper().getReadableDatabase().rawQuery("SELECT name FROM playlists WHERE id = ?", new String[]{String.valueOf(local)})) {
                return c.moveToFirst() && "В отпуск".equals(c.getString(0));
            }
        });
        // One linked track still, so saving the new name neither dropped nor duplicated the
        // playlist's tracks.
        try (Cursor c = main.getDbHelper().getReadableDatabase().rawQuery("SELECT COUNT(*) FROM playlist_data WHERE playlist = ?", new String[]{String.valueOf(local)})) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }
    }

    /** Long-presses the cover of the shelf tile titled tile on the top page and picks item in the playlist menu that opens. */
    private static void fromTileMenu(View root, String tile, String item) {
        // A long press on the tile's cover, not its title, opens the playlist menu.
        find((View) withText(AppHarness.topPage(root), tile).getParent(), designGroup.class).performLongClick();
        // The menu may fill after it appears, so the item is waited for before the tap.
        waitUntil("the playlist menu shows " + item, () -> withText(root.findViewWithTag("widget_option_window"), item) != null);
        tap(root.findViewWithTag("widget_option_window"), item);
    }

    @Test
    public void aFriendsPlaylistIsFollowedFromItsMenuAndDroppedAgain() throws Exception {
        Main main = startSignedIn();
        View root = main.getWindow().getDecorView();
        menu(main, "ВКонтакте: друзья");
        waitUntil("friends are listed", () -> onScreen(main, "Анна Смирнова"));
        tap(root, "Анна Смирнова");
        waitUntil("the friend's playlist shows", () -> withText(AppHarness.topPage(root), "Для дороги") != null);
        fromTileMenu(root, "Для дороги", "Добавить к себе");
        waitUntil("the playlist is followed online", () -> onStandIn(main).containsKey("Для дороги"));
        assertTrue(main.getRootPlaylist().items.stream().anyMatch(p -> "Для дороги".equals(p.title)));
        // Once followed, the same tile's menu offers removal instead of adding.
        fromTileMenu(root, "Для дороги", "Удалить из моих плейлистов");
        waitUntil("the follow is dropped online", () -> !onStandIn(main).containsKey("Для дороги"));
        assertFalse(main.getRootPlaylist().items.stream().anyMatch(p -> "Для дороги".equals(p.title)));
    }
}
