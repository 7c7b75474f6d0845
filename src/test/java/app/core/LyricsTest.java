/*
 * Starts signed in and opens the player with the Player tab, then taps Play until the current
 * playlist's title reads "Утро". After a second Play tap it opens Lyrics and waits for a line from
 * audio.getLyrics's reply to be on screen.
 */
package app.core;

import static sylario.lkmp.AppHarness.onScreen;
import static sylario.lkmp.AppHarness.startSignedIn;
import static sylario.lkmp.AppHarness.tap;
import static sylario.lkmp.AppHarness.waitUntil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sylario.lkmp.Main;

/** The big player's Lyrics button shows audio.getLyrics's lines for the current track. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LyricsTest {
    @Test
    public void theLyricsButtonShowsTheCurrentTracksLines() throws Exception {
        Main main = startSignedIn();
        tap(main.getRootContent(), "Player");
        tap(main.getRootContent(), "Play");
        waitUntil("the first track plays", () -> "Утро".equals(main.currentPlaylist.title));
        tap(main.getRootContent(), "Play");
        tap(main.getWindow().getDecorView(), "Lyrics");
        waitUntil("the lines show", () -> onScreen(main, "Ветер поёт за окном"));
    }
}
