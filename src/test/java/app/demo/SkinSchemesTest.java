/*
 * Checks scheme switching from the side menu. scheme() names the scheme being drawn with. The test
 * toggles from dark to light, then picks light in the Оформление list, which starts a
 * demonstration with a seconds countdown. It advances the main looper by 31 s to end the
 * demonstration and checks that the scheme is dark again and the Demo label is gone. The switch
 * then toggles from that scheme.
 */
package app.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sylario.lkmp.AppHarness.tap;
import static sylario.lkmp.AppHarness.withText;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.skin.SkinManager;
import sylario.lkmp.AppHarness;
import sylario.lkmp.Main;

/** Skin schemes from the side menu: the day/night switch and the 30-second demonstration. */
@RunWith(RobolectricTestRunner.class)
public class SkinSchemesTest {
    /** The name of the scheme the skin draws with. */
    private static String scheme(Main main) {
        SkinManager skin = main.getSkin();
        // Compares by == and not equals, so a name is returned only if theme is the very object
        // stored in styles; otherwise the result is null.
        for (String name : skin.styleNames) if (skin.styles.get(name) == skin.theme) return name;
        return null;
    }

    @Test
    public void dayNightTogglesTheSchemeAndTheDemoShowsOneForThirtySeconds() throws Exception {
        Main main = AppHarness.startSignedIn();
        View window = main.getWindow().getDecorView();
        assertNull(withText(window, "Demo"));
        assertEquals("dark", scheme(main));
        tap(window, "День / ночь");
        assertEquals("light", scheme(main));

        tap(window, "Оформление");
        // Picking a scheme in the list starts a demonstration of it and does not keep it: the
        // scheme returns to dark once the countdown runs out.
        tap(main.optionWindow.listContainer, "light");
        assertEquals("light", scheme(main));
        TextView countdown = (TextView) main.getActionController().findView("demo_timer");
        assertTrue(countdown.isShown() && countdown.getText().toString().matches("Демонстрация \\d+ сек"));
        // Advancing the looper's clock by 31 s runs the 30-second demonstration timer to its end
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("dark", scheme(main));
        assertFalse(countdown.isShown());
        assertNull(withText(window, "Demo"));
        // The switch starts from the scheme the demonstration ended on.
        tap(window, "День / ночь");
        assertEquals("light", scheme(main));
        tap(window, "День / ночь");
        assertEquals("dark", scheme(main));
    }
}
