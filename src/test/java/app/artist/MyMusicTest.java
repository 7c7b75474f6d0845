package app.artist;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static sylario.lkmp.AppHarness.startSignedIn;
import static sylario.lkmp.AppHarness.tap;
import static sylario.lkmp.AppHarness.waitUntil;
import static sylario.lkmp.AppHarness.withText;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.audio.model.Audio;
import database.CacheDatabase;
import sylario.lkmp.Main;

/** My music: the main list and the playlists from the API, the CACHE list from the database, the phone scan. */
@RunWith(RobolectricTestRunner.class)
public class MyMusicTest {
    /** The phone's media store with one song (95 s) on it. */
    public static class PhoneMedia extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "title", "artist", "album_id", "duration"});
            cursor.addRow(new Object[]{"/sdcard/Music/song.mp3", "Песня с телефона", "Местный", "7", 95000});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Taps the cover of the playlist with this title on the shelf. */
    private static void openShelfItem(Main main, String title) {
        ((ViewGroup) withText(main.getPlaylistsView(), title).getParent()).getChildAt(0).performClick();
    }

    private static boolean listed(Main main, String title) {
        return withText(main.getTrackPlaylistView(), title) != null;
    }

    @Test
    public void theMainListAndPlaylistsComeFromTheApiTheCacheFromTheDatabaseAndPhoneSongsFromTheScan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("PERM_AUDIO", true).commit();
        Robolectric.setupContentProvider(PhoneMedia.class, "media");
        File audios = new File(app.getDataDir(), "audios");
        audios.mkdirs();
        try (CacheDatabase db = new CacheDatabase(app, audios + "/audioListing", null, 1, 0)) {
            db.saveAudio(new Audio("Кэшированный", "Трек из кэша", "x", "", false), false);
        }

        Main main = startSignedIn();
        waitUntil("the user's tracks are listed", () -> listed(main, "Ночной город"));

        // The shelf lists the loaded playlists with no filter tapped.
        waitUntil("the shelf lists the user's playlists", () -> withText(main.getPlaylistsView(), "Любимое") != null);
        openShelfItem(main, "Любимое");
        waitUntil("the playlist's tracks load", () -> listed(main, "Звёзды"));

        tap(main.getRootContent(), "Saved");
        assertNull(withText(main.getPlaylistsView(), "Любимое"));
        openShelfItem(main, "Загруженные");
        waitUntil("the cached track is listed", () -> listed(main, "Трек из кэша"));
        openShelfItem(main, "Телефон");
        waitUntil("the phone's song is listed", () -> listed(main, "Песня с телефона"));
        assertNotNull(withText(main.getTrackPlaylistView(), "Местный"));
    }
}
