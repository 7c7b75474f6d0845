package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static sylario.lkmp.AppHarness.LOGIN;
import static sylario.lkmp.AppHarness.belowSmallPlayer;
import static sylario.lkmp.AppHarness.find;
import static sylario.lkmp.AppHarness.loginBlock;
import static sylario.lkmp.AppHarness.startMain;
import static sylario.lkmp.AppHarness.startSignedIn;
import static sylario.lkmp.AppHarness.submit;
import static sylario.lkmp.AppHarness.swipe;
import static sylario.lkmp.AppHarness.tap;
import static sylario.lkmp.AppHarness.tapWithFinger;
import static sylario.lkmp.AppHarness.windowTop;
import static sylario.lkmp.AppHarness.waitUntil;
import static sylario.lkmp.AppHarness.withText;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.skin.SwipeState;
import sylario.lkmp.Main;
import sylario.lkmp.R;
import sylario.lkmp.skinner.SwipeMenu;

/** Sign-in from the start: the login screen's steps against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private static SharedPreferences session(Main main) {
        // Mode 0 is Context.MODE_PRIVATE; the file name is the one the app keeps its session in.
        return main.getSharedPreferences("vkmp_lite", 0);
    }

    @Test
    public void aGoodPasswordSavesTheSessionAndTheMenuShowsTheProfile() throws Exception {
        Main main = startSignedIn();
        // A non-empty "b" means the sign-in saved a session.
        assertTrue(session(main).getString("b", "").length() > 0);
        assertEquals("Иван", ((TextView) main.findViewById(R.id.tv_info_user_first_name)).getText().toString());
        // A finger's tap on the Menu button opens the side menu; a swipe closes it, and the next tap opens it again.
        SwipeMenu menu = main.getSwipeMenu();
        tapWithFinger(menu, withText(main.getRootContent(), "Menu"));
        // A translationX of 0 means the menu has slid fully into place, not just switched state.
        waitUntil("the menu opens", () -> menu.state == SwipeState.OPENED && menu.getMenuView().getTranslationX() == 0);
        assertTrue("the open menu's profile shows below the small player, which slides down as the menu opens",
                belowSmallPlayer(main, main.findViewById(R.id.main_user_img_logo)));
        // Moves from 80% of the menu's width to x 10 at y 200 in 4 steps, a right-to-left swipe
        // that closes the menu.
        swipe(menu, menu.getMenuWidth() * 0.8f, 200, 10, 200, 4);
        waitUntil("the swipe closes the menu", () -> menu.state == SwipeState.CLOSED);
        tapWithFinger(menu, withText(main.getRootContent(), "Menu"));
        waitUntil("the menu opens again", () -> menu.state == SwipeState.OPENED);
        // A slow swipe to the right from the Menu button, in moves each shorter than the touch slop, opens it too.
        swipe(menu, menu.getMenuWidth() * 0.8f, 200, 10, 200, 4);
        waitUntil("the swipe closes the menu again", () -> menu.state == SwipeState.CLOSED);
        View button = withText(main.getRootContent(), "Menu");
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // x is the button's centre in window coordinates; y is its centre converted to the menu's
        // own coordinates by subtracting the menu's window top.
        float x = at[0] + button.getWidth() / 2f, y = windowTop(button) - windowTop(menu) + button.getHeight() / 2f;
        // 60 moves over 60% of the menu's width keep each move small: on a 400 px wide menu that
        // is 240 px, or 4 px per move.
        swipe(menu, x, y, x + menu.getWidth() * 0.6f, y, 60);
        waitUntil("the slow swipe opens the menu", () -> menu.state == SwipeState.OPENED);
    }

    @Test
    public void aShortLoginAndAWrongPasswordGetTheirMessages() throws Exception {
        Main main = startMain().get();
        assertNotNull("the login field has a background to show on", find(loginBlock(main), EditText.class).getBackground());
        // Three characters are turned down as too short, and the login step stays.
        submit(main, "abc");
        assertNotNull(withText(loginBlock(main), "Слишком короткий логин"));
        // The same submit sends the login first and then, on the step it opens, the password.
        submit(main, LOGIN);
        submit(main, "wrong-password");
        assertNotNull(withText(loginBlock(main), "Ой:Неверный логин или пароль"));
        // A refused password stores no session.
        assertEquals("", session(main).getString("b", ""));
    }

    /** Waits until the login page closes and the menu shows the user's first name. */
    private static void signedInAs(Main main, String firstName) {
        // loginBlock returns null once the login page is gone.
        waitUntil("the login page closes", () -> loginBlock(main) == null);
        TextView shown = main.findViewById(R.id.tv_info_user_first_name);
        // contentEquals compares the shown CharSequence without needing its exact type.
        waitUntil("the profile shows", () -> firstName.contentEquals(shown.getText()));
    }

    @Test
    public void theCodeStepChecksTheCodeAndSignsIn() throws Exception {
        Main main = startMain().get();
        submit(main, "anna@example.org");
        assertNotNull(withText(loginBlock(main), "Введите код из смс"));
        submit(main, "00000");
        // A wrong code keeps the code step with its message, so the next submit goes to the same
        // step.
        assertNotNull(withText(loginBlock(main), "Неверный код"));
        submit(main, "22222");
        signedInAs(main, "Анна");
    }

    @Test
    public void anotherMethodFromTheMenuLeadsToItsCodeStep() throws Exception {
        Main main = startMain().get();
        submit(main, "maria@example.org");
        assertNotNull(withText(loginBlock(main), "ХЗ МЕТОД:callreset"));
        // The methods menu offers the e-mail method, which opens its own code step.
        tap(main.getWindow().getDecorView(), "Другие способы входа");
        waitUntil("the methods menu shows", () -> withText(main.optionWindow.listContainer, "Электронная почта mar***") != null);
        tap(main.optionWindow.listContainer, "Электронная почта mar***");
        waitUntil("the e-mail code step shows", () -> withText(loginBlock(main), "Введите код из письма") != null);
        submit(main, "44444");
        signedInAs(main, "Мария");
    }

    @Test
    public void theCaptchaAnswerLetsTheLoginThrough() throws Exception {
        Main main = startMain().get();
        submit(main, "captcha-user");
        // The captcha answer field is the second child of the view holding the captcha image.
        EditText answer = (EditText) ((ViewGroup) find(loginBlock(main), ImageView.class).getParent()).getChildAt(1);
        assertTrue(answer.isShown());
        answer.setText("k3y");
        // The login is sent again with the answer filled, then the password on the next step.
        submit(main, "captcha-user");
        submit(main, "secret3");
        signedInAs(main, "Пётр");
    }

    @Test
    public void signOutFromTheMenuClearsTheSessionAndRestartsMain() throws Exception {
        Main main = startSignedIn();
        tap(main.getWindow().getDecorView(), "Выход");
        // The second item of the confirmation list signs out.
        main.optionWindow.listContainer.getChildAt(1).performClick();
        waitUntil("Main finishes", main::isFinishing);
        assertEquals("", session(main).getString("b", ""));
        // After finishing, the next activity started is Main again, a fresh start without a
        // session.
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
    }
}
