/*
 * Drives one playback engine, chosen by each subclass through engine(), as a bound service under
 * Robolectric. The test hands the engine's PlaybackController a two-track playlist whose URLs
 * point at the local server, then checks the state after play, pause, next, seek and previous.
 * Audio from that server loads in real time, so every step that must end in playback calls settle.
 * A subclass may override serve to register each URL with its engine first.
 */
package sylario.lkmp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.audio.model.Audio;
import app.audio.model.Playlist;
import app.playback.LocalBinder;
import app.playback.MediaServiceBase;
import app.playback.PlaybackController;
import app.playback.PlayerState;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * One engine, bound as Main binds it, plays tracks of the stand-in (stubs/server.py) through play,
 * pause, next, previous and seek.
 */
public abstract class AudioEngineTest {
    /**
     * Set once per test class before any test runs, and read by track to build each URL.
     */
    static String base;

    @BeforeClass
    public static void startStandIn() throws Exception {
        base = sylario.lkmp.AppHarness.standIn();
    }

    abstract Class<? extends MediaServiceBase> engine();

    /** Called with each track's URL before the engine is given it. */
    void serve(String url, int seconds) {
    }

    /**
     * Runs what is due on the main looper, then steps its clock a millisecond at a time until the
     * engine plays (a load from the stand-in takes real time).
     */
    public static void settle(MediaServiceBase service) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // Each pass advances the looper's clock by one millisecond and sleeps one real
        // millisecond, so the wait is capped at 20000 passes, about 20 s. Both playbackState and
        // isPlaying must agree before the loop stops.
        for (int i = 0; i < 20000 && !(service.playbackState == PlayerState.PLAYING && service.isPlaying()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            Thread.sleep(1);
        }
        // The loop also ends when it runs out of passes, so a load that never starts fails here
        // rather than hanging.
        assertEquals(PlayerState.PLAYING, service.playbackState);
        assertTrue(service.isPlaying());
    }

    Audio track(int id, int seconds) {
        // For id 2 this gives base + "/audio/101_2.wav". serve sees the URL before the Audio is
        // built from it.
        String url = base + "/audio/101_" + id + ".wav";
        serve(url, seconds);
        return new Audio("Северный Ветер", "track " + id, id, 101, seconds, null, 0, 0, false, false, "", url, "", false, false);
    }

    @Test
    public void playsPausesSkipsAndSeeksAStandInTrack() throws InterruptedException {
        ServiceController<? extends MediaServiceBase> controller = Robolectric.buildService(engine()).create();
        // The engine is reached through the binder's service field, the way a bound client gets
        // it.
        MediaServiceBase service = ((LocalBinder) controller.get().onBind(new Intent())).service;
        PlaybackController session = service.getPlaySession();
        Playlist playlist = new Playlist("test", "test");
        playlist.audios.add(track(1, 2));
        playlist.audios.add(track(2, 2));

        session.setPlaylist(playlist, 0);
        settle(service);
        // Duration is counted in seconds, matching the 2 passed to track.
        assertEquals(2, service.getDuration());
        assertTrue(service.audioUrl.endsWith("101_1.wav"));

        session.togglePlayPause();
        // There is no settle here: the pause must take effect without running the looper.
        assertFalse(service.isPlaying());
        session.togglePlayPause();
        settle(service);

        session.playNext();
        settle(service);
        assertSame(playlist.audios.get(1), session.currentAudio);
        assertTrue(service.audioUrl.endsWith("101_2.wav"));

        // Position is also in seconds. Seeking to 1 in a 2-second track puts playback at 50%,
        // which is past the 20% mark that the first skipPrevious tests.
        service.seekTo(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, service.getPosition());
        settle(service);
        // Past 20% of the track, previous restarts it; at its start, previous goes back a track.
        service.skipPrevious();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, service.getPosition());
        assertSame(playlist.audios.get(1), session.currentAudio);
        // Position is now 0, so this call moves back to the first track instead of restarting this
        // one.
        service.skipPrevious();
        settle(service);
        assertSame(playlist.audios.get(0), session.currentAudio);
        // Destroying the controller releases the engine before the next test builds its own.
        controller.destroy();
    }
}
