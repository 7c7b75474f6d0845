/*
 * Plays a short track with repeat on, opens the sleep timer from the current track's options and
 * sets it by touching the timer's slider. The test then watches the time-left text count down and
 * the player pause when the text reads 0:00. The first MSlider and the first TextView in the
 * option window's list are taken as the timer's slider and its label.
 */
package timer;

import static org.junit.Assert.assertTrue;
import static sylario.lkmp.AppHarness.click;
import static sylario.lkmp.AppHarness.find;
import static sylario.lkmp.AppHarness.playFromMainList;
import static sylario.lkmp.AppHarness.startSignedIn;
import static sylario.lkmp.AppHarness.tap;
import static sylario.lkmp.AppHarness.touch;
import static sylario.lkmp.AppHarness.waitFor;
import static sylario.lkmp.AppHarness.waitUntil;

import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.playback.MediaServiceBase;
import sylario.lkmp.Main;
import sylario.lkmp.skinner.c.MSlider;

/** Sleep timer: from the big player's "More" sheet; set on its slider, it counts down and pauses the player at zero. */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
    @Test
    public void theTimerCountsDownAndPausesThePlayerAtZero() throws Exception {
        Main main = startSignedIn();
        MediaServiceBase player = main.mediaService;
        playFromMainList(main, 0, "Утро");
        // Repeat keeps the short track playing until the timer ends.
        click(main, "btnRepeat");
        click(main, "currentAudioOptions");
        tap(main.getWindow().getDecorView(), "Таймер сна");
        MSlider slider = find(main.optionWindow.listContainer, MSlider.class);
        TextView timeLeft = find(main.optionWindow.listContainer, TextView.class);
        // One minute of the slider's 100.
        float x = slider.getWidth() / 100f;
        touch(slider, MotionEvent.ACTION_DOWN, x, 1);
        touch(slider, MotionEvent.ACTION_UP, x, 1);
        // Reading 0:58 means two seconds have run from the minute that was set, and the player
        // must still be playing.
        waitUntil("the timer counts down", () -> "0:58".contentEquals(timeLeft.getText()));
        assertTrue(player.isPlaying());
        // The 75-second wait covers the full minute plus a margin. The text and the paused state
        // must both hold on the same check.
        assertTrue("the player pauses at zero", waitFor(75000, () -> "0:00".contentEquals(timeLeft.getText()) && !player.isPlaying()));
    }
}
