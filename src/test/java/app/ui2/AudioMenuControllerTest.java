/*
 * Signs in, loads a playlist and opens its first track's menu, then checks what the menu offers
 * for a track online and for one in the cache. It chooses MP3 download, play next, caching and
 * adding to an offline playlist, each time checking its effect on the controller, the queue, the
 * CACHE playlist or the offline playlist read back from storage.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import app.audio.model.Audio;
import app.audio.model.Playlist;
import app.base.SlidePanel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sylario.lkmp.Main;

/** AudioMenuController's track menu: what it offers for an online and for a cached track, and what choosing does. */
@RunWith(RobolectricTestRunner.class)
public class AudioMenuControllerTest {
    /**
     * Set up once for the class and shared by its tests through StandInMain.
     */
    @ClassRule
    public static final ExternalResource standIn = StandInMain.standIn();

    /** Whether the dialog popup on top says text. */
    private static boolean notice(String text) {
        // Only the most recent popup is checked, and only while it shows, so a closed dialog with
        // the same text does not count.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ArrayList<View> found = new ArrayList<>();
        if (popup != null && popup.isShowing()) popup.getContentView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void aTrackMenuOffersWhatFitsAnOnlineOrACachedTrackAndChoosingDoesIt() throws Exception {
        Main main = StandInMain.startMain();
        StandInMain.signIn(main);
        AudioMenuController controller = main.audioMenuController;
        SlidePanel menu = main.optionWindow;
        Playlist playlist = StandInMain.vkPlaylist(main);
        // Loading is started with an empty callback; the poll below waits for the playlist's
        // available flag instead.
        controller.ensureLoaded(playlist, () -> { });
        StandInMain.idleUntil(() -> playlist.available);
        Audio online = playlist.getAudio(0);

        controller.showAudioMenu(playlist, online, 0);
        // An online track offers caching, MP3 download and play next, in that order.
        assertEquals(Arrays.asList("Кэшировать аудио", "Скачать в MP3", "Играть следующей"), StandInMain.menu(menu));
        // MP3 needs the paid level, which the stand-in's account lacks: the notice shows and nothing is queued.
        StandInMain.choose(menu, "Скачать в MP3");
        assertTrue(notice("Для скачивания аудио в MP3 вам требуется уровень Exclusive"));
        // MP3 download must leave the cache manager's pending queue empty.
        assertTrue(controller.cacheManager.pendingQueue.isEmpty());

        controller.showAudioMenu(playlist, online, 0);
        StandInMain.choose(menu, "Играть следующей");
        // Play next must put the same track object into the session's queue.
        assertTrue(controller.player.getPlaySession().queuePlaylist.audios.contains(online));

        controller.showAudioMenu(playlist, online, 0);
        StandInMain.choose(menu, "Кэшировать аудио");
        // Polls until the root playlist has a CACHE playlist and it is not empty, since caching
        // runs in the background.
        StandInMain.idleUntil(() -> main.getRootPlaylist().findPlaylist("CACHE") != null
                && !main.getRootPlaylist().findPlaylist("CACHE").audios.isEmpty());
        Playlist cache = main.getRootPlaylist().findPlaylist("CACHE");
        Audio cached = cache.getAudio(0);
        assertEquals(online.title, cached.title);

        Playlist local = StandInMain.localPlaylist(main, "В дорогу");
        controller.showAudioMenu(cache, cached, 0);
        // A cached track offers adding to an offline playlist, removing from the cache and play
        // next.
        assertEquals(Arrays.asList("Добавить в оффлайн плейлист", "Удалить из кэша", "Играть следующей"), StandInMain.menu(menu));
        StandInMain.choose(menu, "Добавить в оффлайн плейлист");
        // The first choice opens a second list of offline playlists, which must include the one
        // made above.
        assertTrue(StandInMain.menu(menu).contains("В дорогу"));
        StandInMain.choose(menu, "В дорогу");
        // Reads the offline playlist back from storage, so the added track must have been saved
        // and not only held in memory.
        assertEquals(online.title, StandInMain.reloaded(main, local).getAudio(0).title);
    }
}
