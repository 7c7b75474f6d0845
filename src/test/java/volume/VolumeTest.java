/*
 * Opens the big player on a signed-in Main, sets the volume by touching its slider and reads the
 * music stream from AudioManager. It then adds a user route with variable volume to MediaRouter
 * and waits for the slider to follow that route.
 */
package volume;

import static org.junit.Assert.assertEquals;
import static sylario.lkmp.AppHarness.startSignedIn;
import static sylario.lkmp.AppHarness.touch;
import static sylario.lkmp.AppHarness.click;
import static sylario.lkmp.AppHarness.waitUntil;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRouter;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sylario.lkmp.Main;
import sylario.lkmp.skinner.c.MSlider;

/** Volume: the big player's slider sets the music stream; a media route's volume change moves the slider. */
@RunWith(RobolectricTestRunner.class)
public class VolumeTest {
    @Test
    public void theSliderSetsTheMusicStreamAndARouteVolumeChangeMovesTheSlider() throws Exception {
        Main main = startSignedIn();
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        click(main, "btnShowBigPlayer");
        MSlider slider = (MSlider) main.AC.findView("volume");
        // Waits for mediaRouteMonitor to exist before touching anything, since the route check
        // later depends on it.
        waitUntil("the slider follows the route", () -> main.mediaRouteMonitor != null);
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() * 0.4f, 1);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() * 0.4f, 1);
        // A touch at 40% of the slider gives 6, which is 40% of a 15-step music stream.
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        MediaRouter router = (MediaRouter) main.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        MediaRouter.UserRouteInfo route = router.createUserRoute(router.createRouteCategory("Speakers", false));
        // Variable volume handling lets the setVolume call below take effect on the route.
        route.setVolumeHandling(MediaRouter.RouteInfo.PLAYBACK_VOLUME_VARIABLE);
        route.setVolumeMax(15);
        router.addUserRoute(route);
        route.setVolume(9);
        // Volume 9 out of a maximum of 15 is 60%, which the slider reports as progress 60.
        waitUntil("the slider moves to the route's volume", () -> slider.getMCurrentProgress() == 60);
    }
}
