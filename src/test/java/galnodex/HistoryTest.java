package galnodex;

import static org.junit.Assert.assertTrue;
import static sylario.lkmp.AppHarness.belowSmallPlayer;
import static sylario.lkmp.AppHarness.menu;
import static sylario.lkmp.AppHarness.onScreen;
import static sylario.lkmp.AppHarness.startSignedIn;
import static sylario.lkmp.AppHarness.topPage;
import static sylario.lkmp.AppHarness.waitUntil;
import static sylario.lkmp.AppHarness.withText;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sylario.lkmp.Main;

/** The listening history: app.galnoDex's ids from the app server, resolved by audio.getById. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    @Test
    public void theHistoryPageListsTheTracksTheAppServerRecorded() throws Exception {
        Main main = startSignedIn();
        menu(main, "История прослушиваний");
        waitUntil("the recorded tracks show", () -> onScreen(main, "История воспроизведения") && onScreen(main, "Звёзды"));
        // The search is limited to the topmost slide-in page, so a "Back" on a page underneath
        // cannot match.
        View back = withText(topPage(main.getWindow().getDecorView()), "Back");
        assertTrue("the page's header shows below the small player", belowSmallPlayer(main, back));
    }
}
