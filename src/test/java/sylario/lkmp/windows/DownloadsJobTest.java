package sylario.lkmp.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sylario.lkmp.AppHarness.find;
import static sylario.lkmp.AppHarness.popup;
import static sylario.lkmp.AppHarness.startSignedIn;
import static sylario.lkmp.AppHarness.tap;
import static sylario.lkmp.AppHarness.topPage;
import static sylario.lkmp.AppHarness.waitUntil;
import static sylario.lkmp.AppHarness.withText;

import android.view.View;
import android.widget.EditText;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.audio.model.Audio;
import app.audio.model.CallbackTask;
import app.audio.model.Playlist;
import app.ui2.ValueAction;
import sylario.lkmp.Main;
import sylario.lkmp.skinner.c.designGroup;
import sylario.lkmp.skinner.c.swipe.SwipeRevealLayout;

/** Downloads from the start: cache a track, find it in the Saved list, delete it; MP3 and whole playlists stay paid. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsJobTest {
    private static View row(View root, String title) {
        View row = withText(root, title);
        while (!(row instanceof SwipeRevealLayout)) row = (View) row.getParent();
        return row;
    }

    private static void rowButton(View root, String title, String button) {
        tap(row(root, title), button);
    }

    @Test
    public void aTrackIsCachedListedAsSavedAndDeletedWhileMp3AndPlaylistDownloadsAreRefused() throws Exception {
        Main main = startSignedIn();
        View root = main.getWindow().getDecorView();
        // The paid level: the stand-in's free level gets the refusal, and nothing is queued.
        rowButton(root, "Утро", "Save");
        tap(root.findViewWithTag("widget_option_window"), "Скачать в MP3");
        assertNotNull(withText(popup(), "Для скачивания аудио в MP3 вам требуется уровень Exclusive"));
        tap(popup(), "Отмена");
        tap(root, "Playlists");
        tap(topPage(root), "Любимое");
        tap(root.findViewWithTag("widget_option_window"), "Кэшировать плейлист");
        assertNotNull(withText(popup(), "Для скачивания всего плейлиста вам требуется уровень Exclusive"));
        tap(popup(), "Отмена");
        tap(topPage(root), "Back");
        assertTrue(main.cacheManager.pendingQueue.isEmpty());
        // A download's progress, as its thread posts it, shows on the track's row in place of its length.
        Playlist shown = main.getTrackPlaylistAdapter().getVisiblePlaylist();
        ValueAction progress = new ValueAction();
        progress.track = shown.audios.stream().filter(audio -> "Утро".equals(audio.title)).findFirst().get();
        main.cacheManager.handler.post(new CallbackTask(progress.track, 37, main.cacheManager, progress, 2));
        waitUntil("the row shows the progress", () -> withText(row(main.getTrackPlaylistView(), "Утро"), "37%") != null);
        // Caching: the file arrives, the main list's row is marked as saved and the track joins the Saved (CACHE) list.
        rowButton(root, "Утро", "Save");
        tap(root.findViewWithTag("widget_option_window"), "Кэшировать аудио");
        Playlist cache = main.getRootPlaylist().findPlaylist("CACHE");
        waitUntil("the track is cached", () -> cache.audios.size() == 1);
        waitUntil("the main list's row is marked as saved", () -> withText(row(main.getTrackPlaylistView(), "Утро"), "Saved") != null);
        Audio cached = cache.audios.get(0);
        assertTrue(new File(cached.url).length() > 0);
        tap(root, "Saved");
        find((View) withText(root, "Загруженные").getParent(), designGroup.class).performClick();
        View list = main.getActionController().findView("trackPlaylist");
        waitUntil("the Saved list shows the track alone", () -> withText(list, "Утро") != null && withText(list, "Полдень") == null);
        // Played offline: the engine plays the cached file.
        rowButton(list, "Утро", "Play");
        waitUntil("the cached file plays", () -> main.mediaService.isPlaying() && cached.url.equals(main.mediaService.audioUrl));
        main.getActionController().findView("btnPlayPause").performClick();
        // Deleting it from the Saved list removes the file and the entry.
        rowButton(list, "Утро", "Delete");
        tap(root.findViewWithTag("widget_option_window"), "Удалить из кэша");
        assertFalse(new File(cached.url).exists());
        assertEquals(0, cache.audios.size());
        assertNull(withText(list, "Утро"));
        // Found again in my music, the track's row offers Save again.
        tap(main.getRootContent(), "Search");
        ((EditText) main.getActionController().findView("searchText")).setText("Утро");
        View results = main.getSearchFragment().getSearchRecycler();
        waitUntil("my music's row offers Save again", () -> withText(results, "Утро") != null && withText(row(results, "Утро"), "Save") != null);
    }
}
