package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sylario.lkmp.AppHarness.startSignedIn;
import static sylario.lkmp.AppHarness.tap;
import static sylario.lkmp.AppHarness.waitFor;
import static sylario.lkmp.AppHarness.waitUntil;
import static sylario.lkmp.AppHarness.windowTop;
import static sylario.lkmp.AppHarness.withText;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sylario.lkmp.Main;

/** Search: typing filters the loaded lists; the keyboard's search key asks audio.search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SearchTest {
    @Test
    public void typingFiltersTheLoadedTracksAndTheSearchKeyAddsTheServersResults() throws Exception {
        Main main = startSignedIn();
        tap(main.getRootContent(), "Search");
        EditText field = (EditText) main.getActionController().findView("searchText");
        // A negative window top would mean the field sits above the visible window while
        // searching.
        assertTrue("the query field is in the window while searching", windowTop(field) >= 0);
        View results = main.getSearchFragment().getSearchRecycler();

        field.setText("Ветер");
        waitUntil("the local matches show", () -> withText(results, "Полдень") != null);
        // Before the server search only local matches may show, so tracks that match nothing typed
        // are absent.
        assertNull(withText(results, "Ночной город"));
        assertNull(withText(results, "Вечер"));

        // An exception that ends the search's own thread would end the app on a device.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // onEditorAction with IME_ACTION_SEARCH stands for pressing the keyboard's search key.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("audio.search's results show", () -> withText(results, "Вечер") != null);
        assertNull(withText(results, "Ночной город"));
        assertNotNull(withText(results, "Полдень"));
        // Waits up to a second for a late crash on the search thread, and ends early once one is
        // recorded.
        waitFor(1000, () -> !crashes.isEmpty());
        // Restored before the assertion so a failing test does not leave the recording handler
        // installed.
        Thread.setDefaultUncaughtExceptionHandler(before);
        // Comparing the string form puts any caught exceptions into the failure message.
        assertEquals("[]", crashes.toString());
    }
}
