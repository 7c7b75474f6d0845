package sylario.lkmp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sylario.lkmp.AppHarness;
import sylario.lkmp.R;
import sylario.lkmp.VKMPLite;

/**
 * The Disclaimer and URL screens. Nothing in the code starts them now (Main takes the notice as accepted, and no
 * caller hands URLActivity an address), so each is started as its intent asks.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
    @Test
    public void theDisclaimerPagesItsManualAndItsAcceptanceIsStoredWhereMainReadsIt() {
        Disclaimer disclaimer = Robolectric.buildActivity(Disclaimer.class).setup().get();
        TextView title = disclaimer.findViewById(R.id.manual_title);
        // Each click on the page title moves the manual on; the second click must show a different
        // title.
        disclaimer.findViewById(R.id.page_title).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String first = title.getText().toString();
        assertFalse(first.isEmpty());
        disclaimer.findViewById(R.id.page_title).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(first, title.getText().toString());

        disclaimer.findViewById(R.id.disclaimer_confirmed).performClick();
        // The acceptance is read back from the application's storage, not from the screen.
        assertEquals("yes", ((VKMPLite) RuntimeEnvironment.getApplication()).getStorage().getString("acceptDis"));
        assertEquals(Activity.RESULT_OK, shadowOf(disclaimer).getResultCode());
        assertTrue(disclaimer.isFinishing());
    }

    @Test
    public void theUrlScreenShowsItsPageAndClosesOnlyAfterItsCountdown() throws Exception {
        String page = AppHarness.standIn() + "/";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), URLActivity.class)
                .putExtra("website_address", page).putExtra("website_timeout", 3000);
        URLActivity screen = Robolectric.buildActivity(URLActivity.class, intent).setup().get();
        assertEquals(page, shadowOf((WebView) screen.findViewById(R.id.url)).getLastLoadedUrl());

        // Back during the countdown must not finish the screen; this is confirmed together with
        // the button by the isFinishing check below.
        screen.onBackPressed();
        screen.closeButton.performClick();
        assertEquals("Закрыть можно после просмотра", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The countdown runs on the main looper's clock, so idling it for 4 seconds ends the 3000
        // ms countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("Можно закрыть", screen.closeButton.getText().toString());
        screen.closeButton.performClick();
        assertTrue(screen.isFinishing());
    }
}
