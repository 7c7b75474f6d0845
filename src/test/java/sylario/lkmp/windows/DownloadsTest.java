/*
 * Drives the whole app through AppHarness, from a signed-in start, to check downloads end to end.
 * A track's row is found by climbing from its title to the SwipeRevealLayout; the test taps the
 * row's buttons and then an entry of the option window found by its tag. The paid options only
 * raise a refusal popup, and a progress report is posted straight onto the cache manager's
 * handler. Caching, deleting and playing are checked against the CACHE playlist, the files on
 * disk, the sign-in's cache map, the big player's cover and the engine's URL. Finishing Main and
 * starting it again shows what the database alone restores.
 */
package sylario.lkmp.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static sylario.lkmp.AppHarness.find;
import static sylario.lkmp.AppHarness.playFromMainList;
import static sylario.lkmp.AppHarness.popup;
import static sylario.lkmp.AppHarness.startMain;
import static sylario.lkmp.AppHarness.startSignedIn;
import static sylario.lkmp.AppHarness.tap;
import static sylario.lkmp.AppHarness.topPage;
import static sylario.lkmp.AppHarness.waitUntil;
import static sylario.lkmp.AppHarness.withText;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.audio.model.Audio;
import app.audio.model.CallbackTask;
import app.audio.model.Playlist;
import app.image.ImageLoader;
import app.ui2.ValueAction;
import sylario.lkmp.Main;
import sylario.lkmp.skinner.c.designGroup;
import sylario.lkmp.skinner.c.swipe.SwipeRevealLayout;

/** Downloads from the start: cache a track, delete it from its row in my music, cache it again, play it from my music and from the Saved list, and delete it after a restart; MP3 and whole playlists stay paid. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    private static View row(View root, String title) {
        // withText returns the view showing the title. Its ancestors are walked up to the
        // swipeable row that holds that track's buttons.
        View row = withText(root, title);
        while (!(row instanceof SwipeRevealLayout)) row = (View) row.getParent();
        return row;
    }

    private static void rowButton(View root, String title, String button) {
        tap(row(root, title), button);
    }

    private static void cacheMorning(Main main, Playlist cache) {
        // Save on the row opens the option window, whose cache entry starts the download.
        rowButton(main.getTrackPlaylistView(), "Утро", "Save");
        tap(main.getWindow().getDecorView().findViewWithTag("widget_option_window"), "Кэшировать аудио");
        // The CACHE playlist is expected to be empty beforehand, so a size of one means this
        // download has landed.
        waitUntil("the track is cached", () -> cache.audios.size() == 1);
        // The row's Save label must turn into Saved once the track is cached.
        waitUntil("the main list's row is marked as saved", () -> withText(row(main.getTrackPlaylistView(), "Утро"), "Saved") != null);
    }

    @Test
    public void aTrackIsCachedListedAsSavedAndDeletedWhileMp3AndPlaylistDownloadsAreRefused() throws Exception {
        Main main = startSignedIn();
        View root = main.getWindow().getDecorView();
        // The paid level: the stand-in's free level gets the refusal, and nothing is queued.
        rowButton(root, "Утро", "Save");
        tap(root.findViewWithTag("widget_option_window"), "Скачать в MP3");
        // The popup names the required level, and tapping Cancel dismisses it.
        assertNotNull(withText(popup(), "Для скачивания аудио в MP3 вам требуется уровень Exclusive"));
        tap(popup(), "Отмена");
        tap(root, "Playlists");
        // Opening this playlist brings up the option window that holds the playlist-cache entry.
        tap(topPage(root), "Любимое");
        tap(root.findViewWithTag("widget_option_window"), "Кэшировать плейлист");
        assertNotNull(withText(popup(), "Для скачивания всего плейлиста вам требуется уровень Exclusive"));
        tap(popup(), "Отмена");
        tap(topPage(root), "Back");
        // Neither refused choice reached the download queue.
        assertTrue(main.cacheManager.pendingQueue.isEmpty());
        // A download's progress, as its thread posts it, shows on the track's row in place of its length.
        Playlist shown = main.getTrackPlaylistAdapter().getVisiblePlaylist();
        ValueAction progress = new ValueAction();
        progress.track = shown.audios.stream().filter(audio -> "Утро".equals(audio.title)).findFirst().get();
        // The task carries the track and the value 37 and runs on the manager's handler, where
        // download reports arrive. The row must then read "37%".
        main.cacheManager.handler.post(new CallbackTask(progress.track, 37, main.cacheManager, progress, 2));
        waitUntil("the row shows the progress", () -> withText(row(main.getTrackPlaylistView(), "Утро"), "37%") != null);
        // Caching: the file arrives, the main list's row is marked as saved, shows its stored cover, and the track joins the Saved (CACHE) list.
        Playlist cache = main.getRootPlaylist().findPlaylist("CACHE");
        cacheMorning(main, cache);
        waitUntil("the main list's cached row shows its cover, not the placeholder",
                () -> find(row(main.getTrackPlaylistView(), "Утро"), ImageView.class).getDrawable() instanceof BitmapDrawable);
        Audio cached = cache.audios.get(0);
        // url points to the cached file, which must not be empty.
        assertTrue(new File(cached.url).length() > 0);
        // Search results read the sign-in's cache map, which now holds the track and loses it on the delete.
        HashMap<?, ?> searchMarks = (HashMap<?, ?>) main.getAuthModule().getHashList();
        // The map is keyed by the track's cacheKey and holds the track's id.
        assertEquals(cached.id, searchMarks.get(cached.cacheKey));
        // Deleting it from the main list's own row removes the file and the entry, and that row offers Save again.
        rowButton(main.getTrackPlaylistView(), "Утро", "Delete");
        tap(root.findViewWithTag("widget_option_window"), "Удалить из кэша");
        // The delete takes effect without any waiting: the file, the entry and the map key are
        // already gone.
        assertFalse(new File(cached.url).exists());
        assertEquals(0, cache.audios.size());
        assertFalse(searchMarks.containsKey(cached.cacheKey));
        waitUntil("the main list's row offers Save again", () -> withText(row(main.getTrackPlaylistView(), "Утро"), "Save") != null);
        // Cached again, it is found in the Saved list and played offline: the engine plays the cached file.
        cacheMorning(main, cache);
        // This new entry is kept because its id and url are what the cover and playback checks
        // below look for.
        Audio again = cache.audios.get(0);
        // Played from the main list, the big player shows the cover stored under the track's new cache row.
        playFromMainList(main, 0, "Утро");
        ImageLoader bigLoader = main.getSearchFragmentHolder().bigLoader;
        waitUntil("the big player shows the track's stored cover", () -> {
            Drawable cover = ((ImageView) main.getActionController().findView("bigAlbumImage")).getDrawable();
            // The comparison is by identity: the shown bitmap must be the very object in
            // bigLoader's memory cache under "_vk_" + id + "BIG", built from the new entry's id.
            return cover instanceof BitmapDrawable && ((BitmapDrawable) cover).getBitmap() == bigLoader.getMemoryCache().get("_vk_" + again.id + "BIG");
        });
        // Pauses the main list's playback before switching to the Saved tab.
        main.getActionController().findView("btnPlayPause").performClick();
        tap(root, "Saved");
        // The designGroup beside the "Загруженные" label opens the downloaded list.
        find((View) withText(root, "Загруженные").getParent(), designGroup.class).performClick();
        View list = main.getActionController().findView("trackPlaylist");
        // Only the cached track is listed: "Полдень" from the main list must not appear.
        waitUntil("the Saved list shows the track alone", () -> withText(list, "Утро") != null && withText(list, "Полдень") == null);
        rowButton(list, "Утро", "Play");
        // The engine's audioUrl must equal the cached file's path rather than a server URL.
        waitUntil("the cached file plays", () -> main.mediaService.isPlaying() && again.url.equals(main.mediaService.audioUrl));
        main.getActionController().findView("btnPlayPause").performClick();
        // After a restart the Saved entries come from the database, without a url: a delete still removes the file.
        main.finish();
        // startMain().get() returns the new Main, while the cached file from before the restart is
        // still on disk.
        Main restarted = startMain().get();
        View shelf = restarted.getTrackPlaylistView();
        waitUntil("the main list's row reads Saved", () -> withText(shelf, "Утро") != null && withText(row(shelf, "Утро"), "Saved") != null);
        rowButton(shelf, "Утро", "Delete");
        tap(restarted.getWindow().getDecorView().findViewWithTag("widget_option_window"), "Удалить из кэша");
        // The file at the pre-restart path is removed, even though the reloaded entry came from
        // the database.
        assertFalse(new File(again.url).exists());
    }
}
