package sylario.lkmp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sylario.lkmp.AppHarness.inWindows;
import static sylario.lkmp.AppHarness.tap;
import static sylario.lkmp.AppHarness.waitUntil;
import static sylario.lkmp.AppHarness.withText;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sylario.lkmp.AppHarness;
import sylario.lkmp.Main;
import sylario.lkmp.R;

/** The update check: the offer's dialog, the update screen, the APK download and the install intent. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Test
    public void theOfferedUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        Main main = AppHarness.startMain().get();
        tap(main.getWindow().getDecorView(), "О приложении");
        // Robolectric only records started activities, so the update screen does not run here; the
        // intent is inspected instead.
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), about.getComponent().getClassName());
        // Its session is the device's session uid, the token the stand-in gave at registration.
        assertTrue(about.getStringExtra("session").matches("device\\d+"));

        // The dialog is a popup window outside Main's decor view, so every window is searched.
        waitUntil("the update dialog shows", () -> inWindows(main, "Доступна версия 1.3.0") != null);
        // getRootView gives the popup's root, so both buttons can be checked there.
        View dialog = inWindows(main, "Доступна версия 1.3.0").getRootView();
        assertTrue("each button has its word", withText(dialog, "Позже") != null && withText(dialog, "Обновить") != null);
        dialog.findViewById(R.id.btn_ok).performClick();
        Intent screen = shadowOf(main).getNextStartedActivity();
        assertTrue(screen.getBooleanExtra("auto", false));

        // The recorded intent, with its auto flag, is started by hand.
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, screen).setup().get();
        TextView latest = update.findViewById(R.id.latestVersionText);
        waitUntil("the offered version shows", () -> "1.3.0".contentEquals(latest.getText()));
        update.findViewById(R.id.updateButton).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        waitUntil("the installer is asked", () -> shadowOf(update).peekNextStartedActivity() != null);
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The whole download must be in the cache file: exactly 70000 bytes, not a partial file.
        assertEquals(70000, new File(update.getCacheDir(), "apk_install.apk").length());
    }
}
