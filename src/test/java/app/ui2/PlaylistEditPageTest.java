package app.ui2;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.widget.TextView;

import app.audio.model.Audio;
import app.audio.model.Playlist;

import database.CacheDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import store.PlaylistStore;
import sylario.lkmp.Main;
import sylario.lkmp.space.http.PostParams;

/** PlaylistEditPage: an edit is saved on VK for an online playlist and in the database for a local one. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistEditPageTest {
    @BeforeClass
    public static void startStandIn() throws Exception {
        StandInMain.startStandIn();
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        StandInMain.stopStandIn();
    }

    private static List<String> titles(Playlist playlist) {
        ArrayList<String> titles = new ArrayList<>();
        for (Audio audio : playlist.audios) titles.add(audio.title);
        return titles;
    }

    /** Renames the playlist, removes its first track with the row's button and saves. */
    private static void renameDropFirstAndSave(Main main, String name) throws InterruptedException {
        StandInMain.idleUntil(() -> main.pendingActions.current() instanceof PlaylistEditPage);
        PlaylistEditPage page = (PlaylistEditPage) main.pendingActions.current();
        StandInMain.idleUntil(() -> page.getTrackList().getChildCount() > 0);
        ((TextView) page.viewMap.findView("playlistName")).setText(name);
        page.getTrackList().findViewWithTag(page.editedPlaylist.audios.get(0)).performClick();
        page.viewMap.findView("finishCreate").performClick();
    }

    @Test
    public void anOnlinePlaylistsEditIsSavedOnVk() throws Exception {
        Main main = StandInMain.startMain();
        main.getAuthModule().validateLogin("+79990000001", new PostParams());
        main.getAuthModule().loginWithPassword("secret1", new PostParams());
        Playlist playlist = new Playlist("101_11", "");
        playlist.ownerId = 101;
        playlist.playlistId = 11;
        playlist.available = false;
        PlaylistStore store = main.getRootPlaylist();
        store.playlists.add(playlist);

        // As the playlist menu's edit item does: load the tracks, then open the editor.
        new PlaylistToggleAction(main.audioMenuController, playlist, store.playlists.indexOf(playlist), 0).execute();
        renameDropFirstAndSave(main, "Любимое 2");

        // The editor's callback loads the playlist again from VK, which holds the edit.
        StandInMain.idleUntil(() -> playlist.available && playlist.audios.size() == 2);
        assertEquals(Arrays.asList("Ночной город", "Звёзды"), titles(playlist));
        assertEquals("Любимое 2", playlist.title);
    }

    @Test
    public void aLocalPlaylistsEditIsSavedInTheDatabase() throws Exception {
        Main main = StandInMain.startMain();
        CacheDatabase db = main.getDbHelper();
        for (String title : new String[]{"Утро", "Полдень", "Ночной город"}) db.saveAudio(new Audio("Артист", title, "", ""), false);
        ContentValues values = new ContentValues();
        values.put("code", "local");
        values.put("name", "В дорогу");
        int localId = (int) db.getWritableDatabase().insert("playlists", null, values);
        db.insertAudio(3, localId);
        db.insertAudio(1, localId);
        db.loadInto(main.getRootPlaylist(), false, 0);
        Playlist local = main.getRootPlaylist().findPlaylist(localId);
        assertEquals(Arrays.asList("Утро", "Ночной город"), titles(local));

        boolean[] saved = {false};
        new PlaylistEditPage(main.getRootContent(), local, false, ok -> saved[0] = ok).show();
        renameDropFirstAndSave(main, "В путь");
        StandInMain.idleUntil(() -> saved[0]);

        PlaylistStore reloaded = new PlaylistStore(main);
        db.loadInto(reloaded, false, 0);
        assertEquals("В путь", reloaded.findPlaylist(localId).title);
        assertEquals(Arrays.asList("Ночной город"), titles(reloaded.findPlaylist(localId)));
    }
}
