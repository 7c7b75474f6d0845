/*
 * Signs in, opens the level page from the side menu and waits for the menu to close and the free
 * level to load. It then checks that the page shows the level's name and values, offers no price
 * and no Back of its own, and hides its loading spinner.
 */
package app.ui2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static sylario.lkmp.AppHarness.find;
import static sylario.lkmp.AppHarness.menu;
import static sylario.lkmp.AppHarness.startSignedIn;
import static sylario.lkmp.AppHarness.topPage;
import static sylario.lkmp.AppHarness.waitUntil;
import static sylario.lkmp.AppHarness.withText;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.skin.SwipeState;

import sylario.lkmp.Main;

/** The level page from the side menu: the stand-in's free level, with nothing to pay. */
@RunWith(RobolectricTestRunner.class)
public class AccountLevelTest {
    @Test
    public void theLevelPageShowsTheFreeLevelAndOffersNoPayment() throws Exception {
        Main main = startSignedIn();
        View root = main.getWindow().getDecorView();
        menu(main, "Уровень");
        // The page is read only after the menu closes, so topPage returns the level page.
        waitUntil("the menu closes under the level page", () -> main.getSwipeMenu().state == SwipeState.CLOSED);
        waitUntil("the level from app.actions shows", () -> withText(topPage(root), "Бесплатный") != null);
        assertNotNull(withText(topPage(root), "Бесплатный уровень"));
        assertNotNull(withText(topPage(root), "∞"));
        assertNotNull(withText(topPage(root), "101"));
        // No price line may show for the free level.
        assertNull(withText(topPage(root), "Цена: 0"));
        assertNull("the page binds no Back of its own; the system back closes it", withText(topPage(root), "Back"));
        // The spinner must hide once loading finishes, not stay up under the content.
        waitUntil("the loading spinner stops", () -> !find(topPage(root), LoadingSpinnerView.class).isShown());
    }
}
