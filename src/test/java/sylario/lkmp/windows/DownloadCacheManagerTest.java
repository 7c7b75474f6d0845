/*
 * Tests DownloadCacheManager on its own, with its fields wired in an instance initializer the way
 * Main wires them. A Recorder is registered as its only listener. Tracks are enqueued against WAV
 * files on the local server. The manager's Handler is bound to the main looper, so waitFor idles
 * that looper in a polling loop until the Recorder sees onLoadComplete. The assertions then read
 * the Recorder, the files under the app's directories, the CacheDatabase "audios" table and the
 * PlaylistStore's CACHE playlist.
 */
package sylario.lkmp.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.audio.model.Audio;
import app.audio.model.AudioAlbum;
import app.audio.model.Playlist;
import app.event.HeadersBuilder;
import app.ui2.ValueAction;
import database.CacheDatabase;
import store.PlaylistStore;

/** The download queue against the stand-in's audio files (stubs/server.py, started once on a free local port). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadCacheManagerTest {
    private static String base;

    /** Hears the manager's callbacks as the download screens do. */
    public static class Recorder {
        /**
         * Holds one entry per finished track, in the order onEndLoad arrives: the title, with "
         * failed" appended when ok is false.
         */
        public final ArrayList<String> ends = new ArrayList<>();
        /**
         * Keeps only the latest value, so after a run it holds the last progress reported.
         */
        public int lastPercent;
        public boolean playlistAnnounced;
        public boolean complete;

        public void onProgressLoad(Integer percent, ValueAction info) {
            lastPercent = percent;
        }

        public void onEndLoad(ValueAction info, Boolean ok, String path) {
            ends.add(info.track.title + (ok ? "" : " failed"));
        }

        public void onDownloadPlaylist(Boolean on) {
            playlistAnnounced = on;
        }

        public void onLoadComplete() {
            complete = true;
        }
    }

    @BeforeClass
    public static void startStandIn() throws Exception {
        base = sylario.lkmp.AppHarness.standIn();
    }

    // Set up as Main sets it up.
    private final Recorder recorder = new Recorder();
    /**
     * JUnit builds a new instance for each test, so every test gets a fresh manager and Recorder.
     * The initializer block below runs before each test body.
     */
    private final DownloadCacheManager manager = new DownloadCacheManager();
    {
        Application app = RuntimeEnvironment.getApplication();
        manager.context = app;
        manager.callbacks = new HeadersBuilder(1);
        // The HeadersBuilder is created with 1 and given this Recorder as its single value.
        manager.callbacks.values.add(recorder);
        manager.pendingQueue = new LinkedList<>();
        // Anything the manager posts to this handler runs only when a test idles the main looper.
        manager.handler = new Handler(Looper.getMainLooper());
        manager.rootPlaylist = new PlaylistStore(app);
        manager.audioDir = new File(app.getFilesDir(), "audios");
        manager.thumbsDir = new File(manager.audioDir, "thumbs");
        // mkdirs also creates audioDir, because thumbsDir lies inside it.
        manager.thumbsDir.mkdirs();
        manager.publicDir = new File(app.getCacheDir(), "Music");
        manager.publicDir.mkdirs();
        manager.database = new CacheDatabase(app, null, null, 1, 0);
    }

    private Audio track(String key, String title) {
        // The key doubles as the file name on the server: "101_1" maps to base +
        // "/audio/101_1.wav".
        return new Audio("Северный Ветер", title, key, base + "/audio/" + key + ".wav");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The 20-second limit is measured in wall-clock time, because downloads run against a real
        // local server.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling lets posted callbacks reach the Recorder, and the 5 ms sleep gives the
            // download time to progress between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private long rows(int loc) {
        // The loc value is passed as a string argument to the "loc = ?" selection. The tests
        // expect loc 0 for single cached tracks and loc 1 for public playlist copies.
        return DatabaseUtils.queryNumEntries(manager.database.getReadableDatabase(), "audios", "loc = ?", new String[]{"" + loc});
    }

    @Test
    public void tracksDownloadOneAtATimeInQueueOrderIntoTheCache() throws Exception {
        Playlist playlist = new Playlist("MAIN", "");
        Audio morning = track("101_1", "Утро");
        morning.album = new AudioAlbum();
        morning.album.smallThumb = base + "/img/a1.gif";
        Audio missing = track("9_9", "Нет");
        Audio stars = track("102_4", "Звёзды");
        assertTrue(manager.enqueueDownload(playlist, morning, 0, false, false));
        assertFalse(manager.enqueueDownload(playlist, morning, 0, false, false)); // already queued
        assertTrue(manager.enqueueDownload(playlist, missing, 1, false, false));
        assertTrue(manager.enqueueDownload(playlist, stars, 2, false, false));
        // Four calls leave three entries, because the duplicate added nothing.
        assertEquals(3, manager.pendingQueue.size());

        waitFor(() -> recorder.complete);
        // Ends arrive in queue order. The missing "9_9" file reports a failure without stopping
        // the track queued after it.
        assertEquals(Arrays.asList("Утро", "Нет failed", "Звёзды"), recorder.ends);
        assertEquals(100, recorder.lastPercent);
        assertTrue(morning.fromCache);
        // This download sets fromCache but leaves isDownloaded false.
        assertFalse(morning.isDownloaded);
        // The temporary file of the failed download is gone once the run completes.
        assertFalse(new File(manager.audioDir, "_vk_tmp_9_9").exists());
        // Only the two successful tracks got rows.
        assertEquals(2, rows(0));
        // The newest download heads the CACHE playlist, its file named by its row id.
        Playlist cache = manager.rootPlaylist.getPlaylist("CACHE");
        assertEquals("Звёзды", cache.getAudio(0).title);
        Audio cached = cache.getAudio(1);
        // The entry's audioId names its file: "_vk_" followed by the id, inside audioDir.
        assertEquals(new File(manager.audioDir, "_vk_" + cached.audioId).getPath(), cached.url);
        assertTrue(new File(cached.url).length() > 0);
        // The cover from morning.album.smallThumb arrives after the track itself, so the test
        // polls for it under the same name in thumbsDir.
        waitFor(() -> new File(manager.thumbsDir, "_vk_" + cached.audioId).exists());
        // A cached track is not downloaded again unless forced.
        assertFalse(manager.enqueueDownload(playlist, morning, 0, false, false));
    }

    @Test
    public void aPlaylistIsQueuedLastTrackFirstAsPublicCopies() throws Exception {
        Playlist playlist = new Playlist("101_11", "Любимое");
        playlist.audios.add(track("101_1", "Утро"));
        playlist.audios.add(track("101_2", "Полдень"));
        manager.downloadPlaylist(playlist, true);

        waitFor(() -> recorder.complete);
        assertTrue(recorder.playlistAnnounced);
        // playlistDownload is false again once the run completes, even though the Recorder heard
        // it announced as on.
        assertFalse(manager.playlistDownload);
        ArrayList<String> done = new ArrayList<>(recorder.ends);
        // Failed ends are dropped so that only the order of the successful tracks is compared. The
        // playlist's last track comes first.
        done.removeIf(end -> end.endsWith("failed"));
        assertEquals(Arrays.asList("Полдень", "Утро"), done);
        // A public copy is named "artist - title.mp3" and placed in publicDir.
        assertTrue(new File(manager.publicDir, "Северный Ветер - Утро.mp3").length() > 0);
        assertEquals(2, rows(1));
        // Public copies get rows with loc 1 but do not join the CACHE playlist.
        assertEquals(0, manager.rootPlaylist.getPlaylist("CACHE").audios.size());
    }

    @Test
    public void deletingCachedFilesKeepsTheThumbsFolder() throws Exception {
        File track = new File(manager.audioDir, "_vk_1");
        File thumb = new File(manager.thumbsDir, "_vk_1");
        assertTrue(track.createNewFile() && thumb.createNewFile());
        // deleteCachedFiles is static and takes the folder. Files directly inside it are removed,
        // while the thumbs folder and its contents stay.
        DownloadCacheManager.deleteCachedFiles(manager.audioDir);
        assertFalse(track.exists());
        assertTrue(thumb.exists());
    }
}
