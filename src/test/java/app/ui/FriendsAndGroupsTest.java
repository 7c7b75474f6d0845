package app.ui;

import static org.junit.Assert.assertTrue;
import static sylario.lkmp.AppHarness.menu;
import static sylario.lkmp.AppHarness.onScreen;
import static sylario.lkmp.AppHarness.startSignedIn;
import static sylario.lkmp.AppHarness.tap;
import static sylario.lkmp.AppHarness.waitUntil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sylario.lkmp.Main;

/** The friends and groups lists from the side menu, each opening the owner's music page. */
@RunWith(RobolectricTestRunner.class)
public class FriendsAndGroupsTest {
    @Test
    public void aFriendAndAGroupFromTheMenuListsOpenTheirOwnersMusic() throws Exception {
        Main main = startSignedIn();
        menu(main, "ВКонтакте: друзья");
        waitUntil("friends.get's friends are listed", () -> onScreen(main, "Мария Иванова"));
        tap(main.getWindow().getDecorView(), "Анна Смирнова");
        waitUntil("the friend's tracks show", () -> onScreen(main, "Вечер"));
        assertTrue("neither the empty note nor the search tile shows over the tracks",
                !onScreen(main, "Nothing here yet") && !onScreen(main, "Результаты поиска"));

        menu(main, "Сообщества");
        waitUntil("groups.get's groups are listed", () -> onScreen(main, "Рок-архив"));
        tap(main.getWindow().getDecorView(), "Джаз по вечерам");
        waitUntil("the group's tracks show", () -> onScreen(main, "Блюз дождя"));
    }
}
