/*
 * Checks that tracks and a playlist written through CacheDatabase survive closing the database and
 * load back into a PlaylistStore. Two tracks are saved and linked to a playlist row inserted by
 * hand, then the database is closed. A second CacheDatabase opened on the same file loads twice
 * into a fresh store. The assertions check that the store holds the local playlist and a "MAIN"
 * one, newest link first, with each restored track's ids, cache key and artists.
 */
package database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.audio.model.Artist;
import app.audio.model.Audio;
import app.audio.model.Playlist;
import store.PlaylistStore;

/** The track cache (kind 0): saved tracks and local playlists come back into the PlaylistStore. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheDatabaseTest {
    /**
     * Every track gets the same two artists. The 101 and 2 passed here are what the test later
     * expects back as the cache key "101_2".
     */
    private static Audio track(int id, String title) {
        Audio audio = new Audio("Северный Ветер", title, id, 101, 2, null, 0, 0, false, false, "", "", "", false, false);
        audio.artists.add(new Artist("artist_id_001001", "Северный Ветер", "severny_veter"));
        audio.artists.add(new Artist("artist_id_001002", "Лунный Свет", "lunny_svet"));
        return audio;
    }

    @Test
    public void savedTracksReloadIntoTheirLocalPlaylistNewestFirst() {
        Application app = RuntimeEnvironment.getApplication();
        String path = new File(app.getFilesDir(), "audioListing").getPath();
        // The file lives under the app's files directory, so the rows outlast close() and the
        // instance reopened on the same path reads them.
        CacheDatabase db = new CacheDatabase(app, path, null, 1, 0);
        int morning = db.saveAudio(track(1, "Утро"), false);
        int noon = db.saveAudio(track(2, "Полдень"), false);
        ContentValues values = new ContentValues();
        values.put("code", "local_1");
        values.put("name", "Мой");
        // The playlist row goes in through plain SQLite. The row id insert returns, cast to int,
        // is the id that findPlaylist must match after the reload.
        int local = (int) db.getWritableDatabase().insert("playlists", null, values);
        // Each call links a saved track to the playlist and returns the link's own id. After the
        // reload that id comes back as Audio.id, while the saved track's id comes back as audioId.
        int first = db.insertAudio(morning, local);
        int second = db.insertAudio(noon, local);
        db.close();

        PlaylistStore store = new PlaylistStore(app);
        CacheDatabase reopened = new CacheDatabase(app, path, null, 1, 0);
        reopened.loadInto(store, false, 0);
        // If the second load appended instead of replacing, the store would hold more than the two
        // playlists asserted below.
        reopened.loadInto(store, false, 0); // a reload replaces the playlist
        assertEquals(2, store.playlists.size());
        Playlist playlist = store.get(0);
        assertSame(playlist, store.findPlaylist(local));
        assertEquals("Мой", playlist.title);
        assertEquals("MAIN", store.get(1).codeName);

        // The noon link was inserted after the morning one, so index 0 holding "Полдень" shows the
        // newest-first order.
        Audio top = playlist.getAudio(0);
        assertEquals("Полдень", top.title);
        assertEquals(second, top.id);
        assertEquals(noon, top.audioId);
        assertEquals("101_2", top.cacheKey);
        assertTrue(top.fromCache);
        assertEquals(new Artist("artist_id_001002", "Лунный Свет", "lunny_svet"), top.artists.get(1));
        assertEquals(first, playlist.getAudio(1).id);
        assertEquals("Утро", playlist.getAudio(1).title);
    }
}
