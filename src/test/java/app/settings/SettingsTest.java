/*
 * Opens the settings page from the side menu and flips six switches. It types both loading delays,
 * answers the audio permission request and chooses the MediaPlayer engine in developer mode. It
 * then backs out until Main finishes and asks to start itself again. A fresh Main then shows every
 * saved choice: preferences, loaded settings, the last service started and a log file.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sylario.lkmp.AppHarness.tap;
import static sylario.lkmp.AppHarness.waitUntil;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.skin.SwipeState;

import sylario.lkmp.AppHarness;
import sylario.lkmp.Main;
import sylario.lkmp.R;
import sylario.lkmp.service.MediaPlayerAudioService;

/** Settings from the side menu: switches, delays, the engine, logging and the audio permission. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void choicesAreSavedAndTakeEffectAtTheNextStart() throws Exception {
        Main main = AppHarness.startSignedIn();
        View window = main.getWindow().getDecorView();
        AppHarness.menu(main, "Настройки");
        // Waits for the menu to close, so the clicks reach the settings page and not the closing
        // menu.
        waitUntil("the menu closes under the settings page", () -> main.getSwipeMenu().state == SwipeState.CLOSED);
        for (int id : new int[] {R.id.settings_switch_blur, R.id.settings_switch_swipe_audio, R.id.settings_switch_stop_services,
                R.id.settings_switch_decrease_volume, R.id.settings_switch_logging, R.id.settings_switch_permission_audio}) {
            // Each switch is clicked once, flipping it from the value it had on opening.
            main.findViewById(id).performClick();
        }
        ((EditText) main.findViewById(R.id.settings_main_loading_self)).setText("3000");
        ((EditText) main.findViewById(R.id.settings_main_loading_friends)).setText("4500");

        // The permission switch asks for the audio permission; the host grants it.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The permission switch must ask for READ_MEDIA_AUDIO first; the grant and the result
        // callback then follow in the order the platform uses.
        assertEquals(Manifest.permission.READ_MEDIA_AUDIO, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});

        main.findViewById(R.id.settings_developer_mode).performClick();
        // The condition is always false, so this simply lets 800 ms run before the engine choice
        // is tapped.
        AppHarness.waitFor(800, () -> false);
        tap(window, "MediaPlayer");
        main.onBackPressed();
        AppHarness.waitFor(800, () -> false);
        // The second back leaves the settings page and closes Main.
        main.onBackPressed();
        // Logging asks for a full exit on close, then the same start again.
        waitUntil("Main exits", main::isFinishing);
        assertEquals(Main.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // The stop-services switch is stored as stop_audio_service, and the granted permission as
        // PERM_AUDIO.
        assertTrue(prefs.getBoolean("stop_audio_service", false));
        assertTrue(prefs.getBoolean("PERM_AUDIO", false));
        // A new Main instance, so the asserted values come from storage and not from the old
        // activity.
        Main next = AppHarness.startMain().get();
        Track settings = next.getGlobalSettings();
        assertFalse(settings.blurPlayer);
        assertFalse(settings.swipeAudio);
        assertTrue(settings.decreaseVolume);
        assertEquals(3000, settings.selfLoadingDelay);
        assertEquals(4500, settings.friendsLoadingDelay);
        // Drains the queue of started services to reach the last one, which must be the engine
        // chosen in developer mode.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null) {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(MediaPlayerAudioService.class.getName(), service.getComponent().getClassName());
        File logs = next.getExternalFilesDir(null);
        // The logging switch must leave at least one file named lkmp_logs_* in the app's external
        // files directory.
        waitUntil("logging writes its file", () -> logs.list((dir, name) -> name.startsWith("lkmp_logs_")).length > 0);
    }
}
