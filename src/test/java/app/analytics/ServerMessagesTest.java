package app.analytics;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static sylario.lkmp.AppHarness.inWindows;
import static sylario.lkmp.AppHarness.menu;
import static sylario.lkmp.AppHarness.topPage;
import static sylario.lkmp.AppHarness.waitFor;
import static sylario.lkmp.AppHarness.waitUntil;

import java.nio.file.Files;
import java.nio.file.Paths;

import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.playback.MediaServiceBase;

import sylario.lkmp.AppHarness;
import sylario.lkmp.Main;
import sylario.lkmp.service.MediaPlayerAudioService;

/** The app's own server: device registration, telemetry reaching it, and the messages it answers with. */
@RunWith(RobolectricTestRunner.class)
public class ServerMessagesTest {
    /** Whether the stand-in logged a call of the method with all the given parts. */
    private static boolean logged(String method, String... parts) throws Exception {
        // A line matches only if it begins with the method name and a space, so "app.event" does
        // not match "app.eventX"; every part must occur somewhere in that same line, in any order.
        // The whole file is reread on every call, so polling sees calls appended since the last
        // check.
        return Files.readAllLines(Paths.get("target/stand-in.log")).stream()
                .anyMatch(line -> line.startsWith(method + " ") && java.util.Arrays.stream(parts).allMatch(line::contains));
    }

    @Test
    public void aRegisteredDeviceReportsItsStartAndUserAndGetsTheMessages() throws Exception {
        Main main = AppHarness.startSignedIn();
        String session = main.getSharedPreferences("vkmp_lite", 0).getString("session_uid", "");
        assertTrue(session.startsWith("device"));
        // The server logs request parameters with single-quoted keys, so the session id is matched
        // in exactly that form.
        String sent = "'session': '" + session + "'";
        // While the app is still sending, the log may be missing or half written, so a read
        // failure counts as not yet logged and the wait keeps polling.
        waitUntil("the start and the user reach the stand-in", () -> {
            try {
                return logged("app.event", "'event': 'start'", sent) && logged("app.userConnect", "'id': '101'", sent);
            } catch (Exception e) {
                return false;
            }
        });
        // The next start of the signed-in device: the reply to its start event carries the messages.
        Main next = AppHarness.startMain().get();
        waitUntil("the messages show", () -> inWindows(next, "Добро пожаловать") != null);
        assertNotNull(inWindows(next, "Доступна версия 1.3.0"));
        // The message's worded button closes its panel.
        TextView button = inWindows(next, "Понятно");
        AppHarness.tap(button.getRootView(), "Понятно");
        // A closed panel is taken off its window, so the tapped button's detachment is the sign
        // that it closed.
        waitUntil("the panel closes", () -> !button.isAttachedToWindow());
    }

    @Test
    public void aTrackPlayedPastTheThresholdIsReportedAndJoinsTheHistory() throws Exception {
        // A long track (the stand-in's are 2-3 s) on the MediaPlayer engine, so it plays through the threshold.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 10));
        // The engine choice is committed synchronously before bindChosenEngine and startSignedIn,
        // so the app already sees media_player when it starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("upgrade_1_2_7", true).putString("audio_method", "media_player").commit();
        AppHarness.bindChosenEngine(MediaPlayerAudioService.class);
        Main main = AppHarness.startSignedIn();
        String sent = "'session': '" + main.getVKMPServer().getSessionUid() + "'";
        AppHarness.playFromMainList(main, 1, "Полдень");
        MediaServiceBase player = main.mediaService;
        // The engine counts the seconds played in real time.
        assertTrue(waitFor(45000, () -> player.lastSeekPosition >= player.likeThreshold));
        AppHarness.click(main, "btnNext");
        // Opening the history sends the pending records first.
        menu(main, "История прослушиваний");
        waitUntil("app.audioEvent reaches the stand-in", () -> {
            try {
                return logged("app.audioEvent", sent);
            } catch (Exception e) {
                return false;
            }
        });
        // The history is opened again only after the report is logged, so the second opening can
        // list the track.
        menu(main, "История прослушиваний");
        waitUntil("the history lists the track", () -> AppHarness.withText(topPage(main.getWindow().getDecorView()), "Полдень") != null);
    }
}
