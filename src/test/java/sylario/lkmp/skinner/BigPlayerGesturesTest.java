/*
 * Signs in, plays a track and opens the big player, then sends synthetic swipes to its layer and
 * waits for each result. waitUntil polls a condition, so the asserts hold even though moves and
 * server calls finish asynchronously. The first test checks reordering to the top, a half-width
 * offset that survives a short pull back, and closing. The second reaches a friend's track through
 * the menu and checks that a right swipe adds it to the user's music. Both tests change
 * server-side lists and undo the change before returning, because later tests in the same JVM read
 * those lists.
 */
package sylario.lkmp.skinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sylario.lkmp.AppHarness.click;
import static sylario.lkmp.AppHarness.menu;
import static sylario.lkmp.AppHarness.onScreen;
import static sylario.lkmp.AppHarness.playFromMainList;
import static sylario.lkmp.AppHarness.startSignedIn;
import static sylario.lkmp.AppHarness.swipe;
import static sylario.lkmp.AppHarness.tap;
import static sylario.lkmp.AppHarness.topPage;
import static sylario.lkmp.AppHarness.waitUntil;
import static sylario.lkmp.AppHarness.windowTop;
import static sylario.lkmp.AppHarness.withText;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONException;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.api.VkAuthClient;
import sylario.lkmp.Main;
import sylario.lkmp.space.http.PostParams;

/** Big player gestures: right moves the track to the top of the main list (or adds another's track to it), left slides the player aside, down closes it. */
@RunWith(RobolectricTestRunner.class)
public class BigPlayerGesturesTest {
    @Test
    public void swipesMoveTheTrackToTheTopSlideThePlayerAsideAndCloseIt() throws Exception {
        Main main = startSignedIn();
        click(main, "btnRepeat");
        playFromMainList(main, 2, "Ночной город");
        click(main, "btnShowBigPlayer");
        SwipeViewVertical layer = (SwipeViewVertical) main.AC.findView("bigPlayerLayer");
        // A window top of zero or more puts the layer inside the window, which is how the expanded
        // player is recognised.
        assertTrue("the opened big player is in the window", windowTop(layer) >= 0);
        // Read once; every swipe below gives its points as fractions of this size.
        float w = layer.getWidth(), h = layer.getHeight();

        // A drag from 10% to 90% of the width at mid-height counts as a right swipe.
        swipe(layer, w * 0.1f, h / 2, w * 0.9f, h / 2, 10);
        waitUntil("the track is moved to the top", () -> "Ночной город".equals(main.mainPlaylist.getAudio(0).title));
        assertEquals("Трек перемещён вверх", ShadowToast.getTextOfLatestToast());
        // The stand-in's main list is shared by the tests of this JVM: its first order comes back.
        for (int audioId : new int[]{2, 1}) {
            PostParams params = new PostParams();
            // Owner 101 is the signed-in user's list, the same owner given to the tracks in these
            // tests.
            params.set("owner_id", 101);
            params.set("audio_id", audioId);
            ((VkAuthClient) main.getAuthModule().apiClient).callMethod("audio.reorder", params);
        }

        // A 60%-of-width drag to the left; the child then settles at exactly minus half the width
        // as an int, e.g. -540 for a width of 1080.
        swipe(layer, w * 0.9f, h / 2, w * 0.3f, h / 2, 10);
        waitUntil("the player slides half aside", () -> layer.getChildAt(0).getTranslationX() == -(int) (w / 2));
        // A short pull back to the right springs it back aside.
        swipe(layer, w * 0.4f, h / 2, w * 0.5f, h / 2, 10);
        waitUntil("a short pull leaves it aside", () -> layer.getChildAt(0).getTranslationX() == -(int) (w / 2));

        // Down on the half of the player still in view.
        swipe(layer, w / 4, h * 0.2f, w / 4, h * 0.7f, 10);
        waitUntil("the player closes", () -> !main.isPlayerExpanded);
    }

    @Test
    public void aRightSwipeAddsAFriendsTrackToMyMusic() throws Exception {
        Main main = startSignedIn();
        menu(main, "ВКонтакте: друзья");
        waitUntil("the friends show", () -> onScreen(main, "Анна Смирнова"));
        tap(main.getWindow().getDecorView(), "Анна Смирнова");
        waitUntil("the friend's tracks show", () -> onScreen(main, "Вечер"));
        View row = withText(topPage(main.getWindow().getDecorView()), "Вечер");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        tap(row, "Play");
        waitUntil("the friend's track plays", () -> "Вечер".equals(main.mediaService.getPlaySession().currentAudio.title));
        click(main, "btnShowBigPlayer");
        SwipeViewVertical layer = (SwipeViewVertical) main.AC.findView("bigPlayerLayer");
        // The same right swipe; since the track is not the user's own, it is added instead of
        // reordered.
        swipe(layer, layer.getWidth() * 0.1f, layer.getHeight() / 2f, layer.getWidth() * 0.9f, layer.getHeight() / 2f, 10);
        assertEquals("Трек добавлен в мою музыку", ShadowToast.getTextOfLatestToast());

        // audio.add puts it first in "my music" on VK; it is deleted again for the tests after this one.
        VkAuthClient api = (VkAuthClient) main.getAuthModule().apiClient;
        // A one-element array lets the lambda store the matched item for use after the wait.
        JSONObject[] first = new JSONObject[1];
        waitUntil("the track is first in my music on VK", () -> {
            try {
                // audio.get without parameters returns the signed-in user's list; only its first
                // item is checked, and a JSON error counts as not yet.
                first[0] = api.callMethod("audio.get", new PostParams()).json.getJSONObject("response").getJSONArray("items").getJSONObject(0);
                return "Вечер".equals(first[0].getString("title"));
            } catch (JSONException e) {
                return false;
            }
        });
        PostParams params = new PostParams();
        // The added copy's id is read from the response, because it is only known after audio.add.
        params.set("audio_id", first[0].getInt("id"));
        api.callMethod("audio.delete", params);
    }
}
