/*
 * Plays the first main-list track, queues two more with the row menu's play-next choice, and
 * checks the session's queue order. It then plays from the queue and shows the queue in the big
 * player's list. It drags the playing row below the next one and checks that the queue, the
 * adapter's current index and the session position all move with it. Finally it picks the other
 * row to play it.
 */
package app.playlist;

import static org.junit.Assert.assertEquals;
import static sylario.lkmp.AppHarness.click;
import static sylario.lkmp.AppHarness.dragDown;
import static sylario.lkmp.AppHarness.playFromMainList;
import static sylario.lkmp.AppHarness.startSignedIn;
import static sylario.lkmp.AppHarness.tap;
import static sylario.lkmp.AppHarness.waitUntil;
import static sylario.lkmp.AppHarness.withText;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.audio.model.Audio;
import app.playback.PlaybackController;
import sylario.lkmp.Main;

/** Queue: "play next" from the main list, the big player's queue list ("Queue"), drag to reorder, pick from it. */
@RunWith(RobolectricTestRunner.class)
// A screen tall enough for the big player to leave room for both rows of its queue list.
@Config(qualifiers = "w400dp-h1200dp")
public class QueueTest {
    /**
     * Titles in the queue playlist's own order, read from the session each time it is called.
     */
    private static List<String> titles(PlaybackController session) {
        List<String> titles = new ArrayList<>();
        for (Object audio : session.queuePlaylist.audios) titles.add(((Audio) audio).title);
        return titles;
    }

    /**
     * Returns the first child whose subtree holds a view with the title; a missing row fails the
     * test with that title.
     */
    private static View row(ViewGroup list, String title) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (withText(list.getChildAt(i), title) != null) return list.getChildAt(i);
        throw new AssertionError("no row " + title);
    }

    @Test
    public void playNextQueuesTracksThatTheQueueListShowsAndPlaysWhenPicked() throws Exception {
        Main main = startSignedIn();
        View root = main.getWindow().getDecorView();
        PlaybackController session = main.mediaService.getPlaySession();
        // Repeat keeps each short track playing until the test moves on.
        click(main, "btnRepeat");
        playFromMainList(main, 0, "Утро");
        // Pauses, so the current track stays put while the two tracks are queued.
        click(main, "btnPlayPause");
        // Save opens the row's menu, and the play-next choice appends to the queue. The two rounds
        // leave Ночной город first and Полдень second.
        tap(row(main.recyclerSecondary, "Ночной город"), "Save");
        tap(root, "Играть следующей");
        tap(row(main.recyclerSecondary, "Полдень"), "Save");
        tap(root, "Играть следующей");
        assertEquals(List.of("Ночной город", "Полдень"), titles(session));
        click(main, "btnNext");
        // Next leaves the main list for the queue playlist and starts its first entry.
        waitUntil("the queue plays", () -> session.currentPlaylist == session.queuePlaylist
                && "Ночной город".equals(session.currentAudio.title) && main.mediaService.isPlaying());

        // The big player's list shows the queue that plays ("Queue" sets a flag the built-in skin shows it by always).
        click(main, "btnShowBigPlayer");
        click(main, "btnShowCurrentPlaylist");
        RecyclerView list = main.recyclerTertiary;
        // Two children means both queued rows are laid out; the tall screen qualifier leaves room
        // for them.
        waitUntil("the queue list shows", () -> list.isShown() && list.getChildCount() == 2);
        // Dragged by its handle below the next row, the playing track moves there, and the player's place follows it.
        dragDown(list, row(list, "Ночной город"), "Move", 1.5f);
        assertEquals(List.of("Полдень", "Ночной город"), titles(session));
        // The adapter's highlighted index and the session position both follow the moved track to
        // 1.
        assertEquals(1, main.listAdapter.currentIndex);
        assertEquals(1, session.position);
        // Picked from the queue list, a queued track plays.
        tap(row(list, "Полдень"), "Play");
        waitUntil("the picked track plays", () -> "Полдень".equals(session.currentAudio.title) && main.mediaService.isPlaying());
    }
}
