/*
 * Starts Main signed out, builds an AuthResultListener for the login block and feeds it one result
 * per login outcome. After each, it reads which input block the screen shows and the texts on it.
 * The captcha, password, code methods, an unknown method with a JSON next step, an error and a
 * failed code each lead to their own step or message. The last case also opens a list of other
 * verification methods.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;

import app.auth.AuthCode;
import app.auth.AuthResult;
import app.auth.CaptchaData;
import app.form.AuthView;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sylario.lkmp.Main;
import sylario.lkmp.space.http.PostParams;

/** AuthResultListener: each result of a login step leads LoginScreen to its step. */
@RunWith(RobolectricTestRunner.class)
public class AuthResultListenerTest {
    @ClassRule
    public static final ExternalResource standIn = StandInMain.standIn();

    /** The input block the screen shows. */
    private static String step(LoginScreen screen) {
        View shown = screen.getContentBlock().getChildAt(0);
        for (AuthView block : screen.getBlocks().values()) {
            if (block.view == shown) return block.key;
        }
        return null;
    }

    private static String text(AuthView block, String tag) {
        return ((TextView) block.binder.findView(tag)).getText().toString();
    }

    @Test
    public void eachResultOfTheLoginStepShowsItsStep() throws Exception {
        Main main = StandInMain.startMain();
        // Main starts signed out, so it shows the login screen at its first step.
        LoginScreen screen = (LoginScreen) main.pendingActions.current();
        AuthView login = screen.getBlocks().get("enter_login");
        assertEquals("enter_login", step(screen));
        AuthResultListener listener = new AuthResultListener(login, screen);

        // The captcha data is passed through unchanged; assertSame checks that the login block
        // keeps this same object.
        CaptchaData captcha = new CaptchaData("", "2.6", "77", "0", "");
        listener.onResult(new AuthResult(true, "", AuthCode.CAPTCHA, captcha));
        assertSame(captcha, login.captcha);
        assertEquals(View.VISIBLE, login.binder.findView("captcha_block").getVisibility());

        // The password code moves the screen to the password block.
        listener.onResult(new AuthResult(false, "", AuthCode.PASSWORD, null));
        assertEquals("password", step(screen));

        // Each code method leads to the shared code block; only its title text changes, and each
        // row gives the title expected for that method.
        Object[][] codes = {
                {AuthCode.SMS_CODE, "Введите код из смс"}, {AuthCode.PUSH, "Введите код из уведомления"},
                {AuthCode.EMAIL_CODE, "Введите код из письма"}, {AuthCode.CODE_GEN, "Введите код"},
                {AuthCode.RESERVE_CODE, "Введите резервный код"}};
        for (Object[] code : codes) {
            listener.onResult(new AuthResult(false, "+799***", (AuthCode) code[0], null));
            assertEquals("code", step(screen));
            assertEquals(code[1], text(screen.getBlocks().get("code"), "title"));
        }
        // An unrecognised code carrying a next_steep object with a verification method falls back
        // to a generic code title.
        JSONObject validate = new JSONObject("{\"next_steep\":{\"verification_method\":\"codegen\"}}");
        listener.onResult(new AuthResult(false, "", AuthCode.HZ, validate));
        assertEquals("Введите какой-нибудь код", text(screen.getBlocks().get("code"), "title"));

        // An error result stays on the login block and shows its message there.
        listener.onResult(new AuthResult(true, "Пользователь не зарегистрирован", AuthCode.ERROR, null));
        assertEquals("Пользователь не зарегистрирован", text(login, "error"));

        // A wrong code: the error shows and the stand-in's other methods for the session are offered.
        screen.api.validateLogin("+79990000001", new PostParams());
        listener.onResult(new AuthResult(true, "Неверный код", AuthCode.SELECT_ANOTHER, null));
        assertEquals("Неверный код", text(login, "error"));
        StandInMain.idleUntil(() -> main.optionWindow.shown);
        assertEquals(Arrays.asList("Номер телефона +79***", "Электронная почта +79***", "Уведомление на устройство +79***",
                "Ввести резервный код", "Ввести пароль"), StandInMain.menu(main.optionWindow));
    }
}
