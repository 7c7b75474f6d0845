package app.analytics;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static sylario.lkmp.AppHarness.inWindows;
import static sylario.lkmp.AppHarness.waitUntil;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sylario.lkmp.AppHarness;
import sylario.lkmp.Main;

/** The app's own server: device registration, telemetry reaching it, and the messages it answers with. */
@RunWith(RobolectricTestRunner.class)
public class ServerMessagesTest {
    /** Whether the stand-in logged a call of the method with all the given parts. */
    private static boolean logged(String method, String... parts) throws Exception {
        return Files.readAllLines(Paths.get("target/stand-in.log")).stream()
                .anyMatch(line -> line.startsWith(method + " ") && java.util.Arrays.stream(parts).allMatch(line::contains));
    }

    @Test
    public void aRegisteredDeviceReportsItsStartAndUserAndGetsTheMessages() throws Exception {
        Main main = AppHarness.startSignedIn();
        String session = main.getSharedPreferences("vkmp_lite", 0).getString("session_uid", "");
        assertTrue(session.startsWith("device"));
        String sent = "'session': '" + session + "'";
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
    }
}
