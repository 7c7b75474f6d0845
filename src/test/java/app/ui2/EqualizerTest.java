/*
 * Checks that equalizer settings reach the media service and persist. The global page from the
 * side menu saves a preset, and the big player's EQ page keeps a per-track setting that overrides
 * it. Bands are read straight from main.mediaService.equalizerBands, and slider positions from the
 * first VerticalSeek found, so both the engine and the UI are checked. The global preset is set
 * first so that the track's own setting, and the return to the global one on the next track, can
 * be told apart.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static sylario.lkmp.AppHarness.click;
import static sylario.lkmp.AppHarness.find;
import static sylario.lkmp.AppHarness.playFromMainList;
import static sylario.lkmp.AppHarness.startSignedIn;
import static sylario.lkmp.AppHarness.tap;
import static sylario.lkmp.AppHarness.touch;
import static sylario.lkmp.AppHarness.waitFor;
import static sylario.lkmp.AppHarness.waitUntil;

import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.playback.MediaServiceBase;
import sylario.lkmp.Main;
import sylario.lkmp.skinner.VerticalSeek;

/** Equalizer: the global page from the side menu and the track's page from the big player's "EQ". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class EqualizerTest {
    /**
     * The first five band values expected after the "Deep" preset is tapped, compared with the
     * first five entries of the service's band list.
     */
    private static final List<Float> DEEP = List.of(7.37f, 1.89f, 2.12f, 3.05f, 7.21f);

    private static void back(Main main) {
        // waitFor with a condition that never holds just lets 800 ms pass, so the page's closing,
        // and the save made on closing, finish before the next step.
        main.onBackPressed();
        waitFor(800, () -> false);
    }

    @Test
    public void bandsReachTheServiceAndTheGlobalAndTrackSettingsAreSavedAndRestored() throws Exception {
        Main main = startSignedIn();
        View root = main.getWindow().getDecorView();
        MediaServiceBase player = main.mediaService;
        click(main, "btnRepeat");
        playFromMainList(main, 0, "Утро");

        tap(root, "Эквалайзер");
        tap(root, "Deep");
        assertEquals(DEEP, player.equalizerBands.subList(0, 5));
        back(main);
        // Opened again, the global page shows the preset it saved on closing.
        tap(root, "Эквалайзер");
        VerticalSeek band0 = find(root, VerticalSeek.class);
        // Slider progress is the dB value offset by 15, so 7.37 dB reads back as progress 22.37.
        assertEquals(7.37f, band0.getCurrentProgress() - 15f, 0.001f);
        back(main);

        // The track's page: its first band's slider pulled to the top gives +15 dB, kept for the track on release.
        click(main, "btnShowBigPlayer");
        tap(root, "EQ");
        VerticalSeek trackBand0 = find(root, VerticalSeek.class);
        // A press and release at y = 0, the slider's top, puts the band at its maximum of +15 dB.
        touch(trackBand0, MotionEvent.ACTION_DOWN, trackBand0.getWidth() / 2f, 0);
        touch(trackBand0, MotionEvent.ACTION_UP, trackBand0.getWidth() / 2f, 0);
        // Gives the release handling time to push the band to the service and keep it for the
        // track.
        waitFor(300, () -> false);
        assertEquals(15f, player.equalizerBands.get(0), 0f);
        back(main);
        // Another track takes the global preset; the track comes back with its own.
        click(main, "btnNext");
        // Checking the title first means the band check applies to the next track and not to a
        // stale state.
        waitUntil("the next track has the global preset", () -> "Полдень".equals(player.getPlaySession().currentAudio.title)
                && DEEP.equals(player.equalizerBands.subList(0, 5)));
        click(main, "btnPlayPause");
        click(main, "btnPrev");
        waitUntil("the track has its own preset again", () -> "Утро".equals(player.getPlaySession().currentAudio.title)
                && player.equalizerBands.get(0) == 15f);
    }
}
