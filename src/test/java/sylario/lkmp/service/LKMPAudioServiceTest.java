/*
 * Runs the shared engine test against LKMPAudioService, and adds a check that a pause issued while
 * a track is still loading keeps it from starting.
 */
package sylario.lkmp.service;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.audio.model.Playlist;
import app.playback.LocalBinder;
import app.playback.MediaServiceBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LKMPAudioServiceTest extends AudioEngineTest {
    @Override
    Class<? extends MediaServiceBase> engine() {
        return LKMPAudioService.class;
    }

    /** The sleep timer's pauseAll can come between a track's load and its start (a repeated track's restart). */
    @Test
    public void aPauseWhileATrackLoadsHolds() {
        ServiceController<? extends MediaServiceBase> controller = Robolectric.buildService(engine()).create();
        MediaServiceBase service = ((LocalBinder) controller.get().onBind(new Intent())).service;
        Playlist playlist = new Playlist("test", "test");
        playlist.audios.add(track(1, 2));
        // setPlaylist starts the load, but nothing runs on the main looper until the idle below,
        // so pauseAll lands between the load and the start.
        service.getPlaySession().setPlaylist(playlist, 0);
        service.pauseAll();
        // Only the looper tasks that are already due run here, with no settle. The test therefore
        // ends without waiting for the server's audio.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.isPlaying());
        controller.destroy();
    }
}
