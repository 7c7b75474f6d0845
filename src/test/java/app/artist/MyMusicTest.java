/*
 * Prepares three sources of tracks before the signed-in app starts: PhoneMedia registered under
 * the "media" authority, a CacheDatabase file at audios/audioListing in the app's data dir with
 * one saved track, and the audio read permission together with the PERM_AUDIO preference. The test
 * then opens shelf items and checks that each one lists tracks from its own source. openShelfItem
 * finds a playlist's title on the shelf and clicks the first child of that title's parent, its
 * cover; listed searches only the track list. Finally, finger drags check that the header scrolls
 * away, that the last phone row ends above the Player bar, and that dragging down restores the
 * main list.
 */
package app.artist;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sylario.lkmp.AppHarness.startSignedIn;
import static sylario.lkmp.AppHarness.swipe;
import static sylario.lkmp.AppHarness.tap;
import static sylario.lkmp.AppHarness.waitFor;
import static sylario.lkmp.AppHarness.waitUntil;
import static sylario.lkmp.AppHarness.windowTop;
import static sylario.lkmp.AppHarness.withText;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import app.audio.model.Audio;
import database.CacheDatabase;
import sylario.lkmp.Main;

/** My music: the main list and the playlists from the API, the CACHE list from the database, the phone scan. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MyMusicTest {
    /** The phone's media store with ten songs (95 s each) on it. */
    public static class PhoneMedia extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Projection, selection and order are ignored and the same ten rows are always returned,
         * so any query the scan makes sees them all.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "title", "artist", "album_id", "duration"});
            cursor.addRow(new Object[]{"/sdcard/Music/song.mp3", "Песня с телефона", "Местный", "7", 95000});
            // Rows 2 to 10 carry numbered titles, so after scrolling the last row can be found by
            // its text, "Песня 10".
            for (int i = 2; i <= 10; i++)
                cursor.addRow(new Object[]{"/sdcard/Music/song" + i + ".mp3", "Песня " + i, "Местный", "7", 95000});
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
        // Both the runtime grant and the PERM_AUDIO flag are set before startSignedIn, so they are
        // in place when the app first looks at the phone's media.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("PERM_AUDIO", true).commit();
        Robolectric.setupContentProvider(PhoneMedia.class, "media");
        File audios = new File(app.getDataDir(), "audios");
        audios.mkdirs();
        // try-with-resources closes the database before the app starts and opens the same file.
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
        // With the Saved filter tapped, playlists loaded from the API such as Любимое are no
        // longer on the shelf.
        assertNull(withText(main.getPlaylistsView(), "Любимое"));
        openShelfItem(main, "Загруженные");
        waitUntil("the cached track is listed", () -> listed(main, "Трек из кэша"));
        openShelfItem(main, "Телефон");
        waitUntil("the phone's song is listed", () -> listed(main, "Песня с телефона"));
        assertNotNull(withText(main.getTrackPlaylistView(), "Местный"));

        // A finger's drag up scrolls the header away, then the list to its last row, above the Player bar.
        View window = main.getWindow().getDecorView(), list = main.getTrackPlaylistView(), bar = withText(window, "Player");
        // Each drag runs down the list's horizontal middle, from halfway between the list's top
        // and the bar's top up to a quarter of the list's top. For example, a list top of 400 and
        // a bar top of 1600 give a drag from 1000 to 100.
        float x = list.getWidth() / 2f, from = (windowTop(list) + windowTop(bar)) / 2f, to = windowTop(list) / 4f;
        for (int i = 0; i < 4; i++) swipe(window, x, from, x, to, 20);
        // The condition never holds, so this just lets 1000 ms pass for the scroll to settle
        // before positions are measured.
        waitFor(1000, () -> false);
        View lastRow = withText(list, "Песня 10");
        assertTrue("the last row is above the Player bar", lastRow != null && windowTop(lastRow) + lastRow.getHeight() <= windowTop(bar));
        // A drag down brings the list's top and the header back; All lists Главный плейлист, which shows my tracks.
        for (int i = 0; i < 10; i++) swipe(window, x, from, x, window.getHeight() - 1, 20);
        waitFor(1000, () -> false);
        tap(main.getRootContent(), "All");
        openShelfItem(main, "Главный плейлист");
        waitUntil("my tracks are listed again", () -> listed(main, "Ночной город"));
    }
}
