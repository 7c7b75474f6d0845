/*
 * Checks that the close action on the player's notification ends the app. The test starts Main
 * with the default engine and waits for the engine to post notification 101. It takes the action
 * titled "close" and hands that action's saved intent to the engine's onStartCommand, as the host
 * would on a tap. It then expects Main to finish and the engine to stop itself.
 */
package sylario.lkmp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sylario.lkmp.AppHarness.waitUntil;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.playback.MediaServiceBase;

/** Exit from the notification: its close action reaches the engine, whose broadcast finishes Main. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    @Test
    public void theNotificationsCloseActionFinishesMain() throws Exception {
        Main main = AppHarness.startMain().get();
        MediaServiceBase engine = main.mediaService;
        NotificationManager manager = (NotificationManager) engine.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 101 is the notification the test expects the engine to post for the player.
        waitUntil("the player notification is posted", () -> shadowOf(manager).getNotification(101) != null);
        Notification.Action close = null;
        for (Notification.Action action : shadowOf(manager).getNotification(101).actions) {
            // The title is a CharSequence, so contentEquals compares its content. If several
            // actions are titled "close", the last one wins.
            if ("close".contentEquals(action.title)) close = action;
        }
        assertNotNull(close);
        // As the host does when the action is tapped: the engine gets the action's intent.
        Intent tapped = shadowOf(close.actionIntent).getSavedIntent();
        // Flags 0 and start id 1 stand for one ordinary start command.
        engine.onStartCommand(tapped, 0, 1);
        waitUntil("Main finishes", main::isFinishing);
        // The engine must have called stopSelf, not merely have Main finish.
        assertTrue(shadowOf(engine).isStoppedBySelf());
    }
}
