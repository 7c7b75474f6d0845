/*
 * Signs in, then opens a friend from the side menu's friends list and expects that friend's
 * tracks. It searches the page for two letters and expects a match in the results view that the
 * search reveals. It closes the search and drags up so the page header scrolls away. Finally it
 * opens a group from the groups list and expects the group's tracks.
 */
package app.ui;

import static org.junit.Assert.assertTrue;
import static sylario.lkmp.AppHarness.find;
import static sylario.lkmp.AppHarness.menu;
import static sylario.lkmp.AppHarness.onScreen;
import static sylario.lkmp.AppHarness.startSignedIn;
import static sylario.lkmp.AppHarness.swipe;
import static sylario.lkmp.AppHarness.tap;
import static sylario.lkmp.AppHarness.tapWithFinger;
import static sylario.lkmp.AppHarness.topPage;
import static sylario.lkmp.AppHarness.waitUntil;
import static sylario.lkmp.AppHarness.windowTop;
import static sylario.lkmp.AppHarness.withText;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sylario.lkmp.Main;
import sylario.lkmp.skinner.TLayout;

/** The friends and groups lists from the side menu, each opening the owner's music page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class FriendsAndGroupsTest {
    @Test
    public void aFriendAndAGroupFromTheMenuListsOpenTheirOwnersMusic() throws Exception {
        Main main = startSignedIn();
        menu(main, "ВКонтакте: друзья");
        waitUntil("friends.get's friends are listed", () -> onScreen(main, "Мария Иванова"));
        tap(main.getWindow().getDecorView(), "Анна Смирнова");
        waitUntil("the friend's tracks show", () -> onScreen(main, "Вечер"));
        // Both notes must be absent once the tracks show, so an empty state or search tile laid
        // over them fails the test.
        assertTrue("neither the empty note nor the search tile shows over the tracks",
                !onScreen(main, "Nothing here yet") && !onScreen(main, "Результаты поиска"));
        // Two typed letters in the page's search field show the friend's matching track in the results (the view
        // beside the panel that the search moves away), in the window.
        View window = main.getWindow().getDecorView(), page = topPage(window);
        TLayout panel = find(page, TLayout.class);
        // A finger tap gives the field focus the way a user would, before text is set.
        tapWithFinger(window, find(page, EditText.class));
        find(page, EditText.class).setText("Зв");
        waitUntil("the friend's track is found and shown", () -> {
            // The results view is the panel's parent's second child; getGlobalVisibleRect returns
            // true only if some part of it is visible in the window.
            View found = withText(((ViewGroup) panel.getParent()).getChildAt(1), "Звёзды");
            return found != null && found.getGlobalVisibleRect(new Rect());
        });
        tap(page, "Close");
        // A finger's drag up on the tracks scrolls the page's header away.
        int list = windowTop(panel.getChildAt(1));
        // Drags in 20 steps, from halfway between the list top and the window bottom up to a
        // quarter of the list top, so the scroll starts on the tracks.
        swipe(window, window.getWidth() / 2f, (list + window.getHeight()) / 2f, window.getWidth() / 2f, list / 4f, 20);
        assertTrue("the header scrolled away", panel.getScrollY() > 0);

        menu(main, "Сообщества");
        waitUntil("groups.get's groups are listed", () -> onScreen(main, "Рок-архив"));
        tap(main.getWindow().getDecorView(), "Джаз по вечерам");
        waitUntil("the group's tracks show", () -> onScreen(main, "Блюз дождя"));
    }
}
