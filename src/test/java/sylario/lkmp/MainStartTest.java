package sylario.lkmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sylario.lkmp.service.LKMPAudioService;

/** The start: the application class, Main from the manifest, the built-in skin and the small player. */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {
    @Test
    public void mainStartsWithTheSkinnedMainScreenAndTheSmallPlayer() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof VKMPLite);
        // As the host does for the bound engine of the default setting.
        Service engine = Robolectric.buildService(LKMPAudioService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), LKMPAudioService.class), engine.onBind(new Intent()));

        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // This runs the work the start posted to the main looper up to the current time.
        shadowOf(Looper.getMainLooper()).idle();

        View window = main.getWindow().getDecorView();
        // The skin's views are found by tag, since the test checks only that the pages view and
        // the small player exist.
        assertNotNull(window.findViewWithTag("MultiSlideWindowView"));
        View smallPlayer = window.findViewWithTag("PlayerContainer");
        assertNotNull(smallPlayer);
        assertEquals(View.VISIBLE, smallPlayer.getVisibility());
    }
}
