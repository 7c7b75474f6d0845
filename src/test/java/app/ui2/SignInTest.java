package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static sylario.lkmp.AppHarness.LOGIN;
import static sylario.lkmp.AppHarness.loginBlock;
import static sylario.lkmp.AppHarness.startMain;
import static sylario.lkmp.AppHarness.startSignedIn;
import static sylario.lkmp.AppHarness.submit;
import static sylario.lkmp.AppHarness.withText;

import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sylario.lkmp.Main;
import sylario.lkmp.R;

/** Sign-in from the start: the login screen's steps against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private static SharedPreferences session(Main main) {
        return main.getSharedPreferences("vkmp_lite", 0);
    }

    @Test
    public void aGoodPasswordSavesTheSessionAndTheMenuShowsTheProfile() throws Exception {
        Main main = startSignedIn();
        assertTrue(session(main).getString("b", "").length() > 0);
        assertEquals("Иван", ((TextView) main.findViewById(R.id.tv_info_user_first_name)).getText().toString());
    }

    @Test
    public void aShortLoginAndAWrongPasswordGetTheirMessages() throws Exception {
        Main main = startMain().get();
        submit(main, "abc");
        assertNotNull(withText(loginBlock(main), "Слишком короткий логин"));
        submit(main, LOGIN);
        submit(main, "wrong-password");
        assertNotNull(withText(loginBlock(main), "Ой:Неверный логин или пароль"));
        assertEquals("", session(main).getString("b", ""));
    }
}
