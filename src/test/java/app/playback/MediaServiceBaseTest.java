/*
 * Exercises the playback service under Robolectric through the routes the system would use, not by
 * calling its internals. Setup builds the default service, writes a 1024-byte file for each of two
 * tracks, gives the play session a two-track playlist at index 0 and waits until the engine has
 * loaded the first file. Tests then send broadcasts, replay notification action intents through
 * onStartCommand, call transport controls through a reflective relay, or call the captured audio
 * focus listener. After each step they idle the main looper and check isPlaying, the current
 * audio, the equalizer bands or the broadcasts the service sent back.
 */
package app.playback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.MediaSession;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import app.audio.model.Audio;
import app.audio.model.Playlist;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import sylario.lkmp.VKMPLite;
import sylario.lkmp.service.AudioEngineTest;
import sylario.lkmp.service.LKMPAudioService;

/**
 * The service around the engines, on the default engine (LKMPAudioService) with two downloaded
 * tracks: notification, headset keys, noisy and focus, equalizer presets and the sleep timer.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaServiceBaseTest {
    /**
     * The application context: the track files, the broadcasts sent and received, and the system
     * services all go through it.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private ServiceController<LKMPAudioService> controller;
    private MediaServiceBase service;
    private PlaybackController session;
    /**
     * Owned by the test; its entries are compared by identity with the session's current audio, so
     * they must be the same objects the session was given.
     */
    private final Playlist playlist = new Playlist("test", "test");

    @Before
    public void playTheFirstOfTwoDownloadedTracks() throws Exception {
        sylario.lkmp.AppHarness.loadDecoder();
        sylario.lkmp.AppHarness.endEarlierEngines();
        controller = Robolectric.buildService(LKMPAudioService.class).create();
        service = controller.get();
        session = service.getPlaySession();
        for (int id = 1; id <= 2; id++) {
            // The 101 passed here and the id 1 set on the next line match the "101_1" key that the
            // equalizer test looks up for the first track.
            Audio audio = new Audio("Северный Ветер", "track " + id, id, 101, 2, null, 0, 0, false, false, "", "", "", true, false);
            audio.id = id;
            // The files sit under audios/_vk_<id> in the app's files dir, so each track has a
            // local copy; the check below shows the service picked that path.
            Files.write(new File(app.getFilesDir(), "audios/_vk_" + id).toPath(), new byte[1024]);
            playlist.audios.add(audio);
        }
        session.setPlaylist(playlist, 0);
        AudioEngineTest.settle(service);
        // The path must match exactly: audios/_vk_1 under the files dir, because index 0 was
        // chosen.
        assertEquals(new File(app.getFilesDir(), "audios/_vk_1").getPath(), service.audioUrl);
    }

    @After
    public void destroy() {
        controller.destroy();
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Broadcast receivers run on the main looper, so idling it makes their effects visible to
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent lastBroadcast(String action) {
        // The reduce keeps the latest intent with this action, so a test sees the newest reply;
        // the result is null if none was sent.
        return shadowOf((Application) app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).reduce((a, b) -> b).orElse(null);
    }

    private static Intent eq(int action) {
        // Callers add band and value extras where the action needs them.
        return new Intent("acme.vkmp2.SETUP_EQ").putExtra("action", action);
    }

    /** Waits for the notification, which a worker thread posts, to offer the given middle action. */
    private Notification notificationWith(String action) throws InterruptedException {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Up to 2000 polls with 10 ms sleeps, about 20 seconds, before failing; actions[1] is the
        // middle action, whose intent action switches between pause and play.
        for (int i = 0; i < 2000; i++) {
            Notification n = shadowOf(manager).getNotification(101);
            if (n != null && action.equals(shadowOf(n.actions[1].actionIntent).getSavedIntent().getAction())) {
                return n;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no notification with " + action);
    }

    /** Stands in for the system's relay from the transport controls to the session, which Robolectric leaves out. */
    public static final class Relay {
        private final ISessionCallback session;

        Relay(MediaSessionCompat session) {
            // The binder callback stub is read by reflection from the framework session object
            // wrapped by the compat session.
            this.session = ReflectionHelpers.getField(session.getMediaSession(), "mCbStub");
        }

        /**
         * Each call passes the caller through and zeros for the remaining caller identity
         * arguments.
         */
        public void play(String caller) throws RemoteException { session.onPlay(caller, 0, 0); }
        public void pause(String caller) throws RemoteException { session.onPause(caller, 0, 0); }
        public void next(String caller) throws RemoteException { session.onNext(caller, 0, 0); }
        public void previous(String caller) throws RemoteException { session.onPrevious(caller, 0, 0); }
    }

    /** As the system does when a notification action is tapped. */
    private void tap(Notification n, int index) {
        // Flags 0 and start id 1, then an idle so the command's main-looper work finishes before
        // the caller asserts.
        service.onStartCommand(shadowOf(n.actions[index].actionIntent).getSavedIntent(), 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theNotificationShowsAndItsActionsDriveThePlayer() throws Exception {
        // The delegating proxy forwards each ISessionController call to the Relay method with the
        // same signature, and the token built from it lets MediaControllerCompat reach the
        // service's session.
        ISessionController relay = ReflectionHelpers.createDelegatingProxy(ISessionController.class, new Relay(service.getMediaSession()));
        // Swapping in these controls routes the service's own transport calls through the relay as
        // well.
        service.transportControls = new MediaControllerCompat(app, MediaSessionCompat.Token.fromToken(new MediaSession.Token(0, relay))).getTransportControls();
        Notification n = notificationWith("acme.vkmp2.ACTION_PAUSE");
        assertEquals("Северный Ветер", n.extras.getString(Notification.EXTRA_TITLE));
        // Four actions in the expanded view; the compact view shows the first three by index.
        assertEquals(4, n.actions.length);
        assertArrayEquals(new int[]{0, 1, 2}, n.extras.getIntArray(Notification.EXTRA_COMPACT_ACTIONS));

        service.transportControls.play();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a play while playing keeps it playing", service.isPlaying());
        // Index 1 is the middle play/pause action taken from the notification above.
        tap(n, 1);
        assertFalse(service.isPlaying());
        service.transportControls.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("a pause while paused keeps it paused", service.isPlaying());
        // The notification is fetched again because after the pause its middle action carries the
        // play intent.
        n = notificationWith("acme.vkmp2.ACTION_PLAY");
        // Index 2 advances to the second track, index 0 goes back, and index 3 stops the service
        // and broadcasts the exit action.
        tap(n, 2);
        assertSame(playlist.audios.get(1), session.currentAudio);
        tap(n, 0);
        assertSame(playlist.audios.get(0), session.currentAudio);
        AudioEngineTest.settle(service);
        tap(n, 3);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNotNull(lastBroadcast(VKMPLite.exitAppAction));
    }

    @Test
    public void headsetKeysNoiseAndFocusChangeThePlayback() throws Exception {
        // A single ACTION_DOWN headset hook toggles playback, here from playing to paused.
        broadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
        assertFalse(service.isPlaying());
        broadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
        AudioEngineTest.settle(service);
        assertSame(playlist.audios.get(1), session.currentAudio);

        broadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertFalse(service.isPlaying());

        // Playback is turned back on so the focus loss has something to pause; the listener is the
        // one from the service's latest focus request.
        session.togglePlayPause();
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        // A transient loss pauses, and the following gain resumes, as the next assertion shows.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(service.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.isPlaying());
    }

    @Test
    public void anEqualizerPresetIsSavedAndRestoredWithItsTrack() {
        // Band 0 is set to 3.5 and saved with action 4, then set to -2 and saved with action 3;
        // the checks below show 3.5 stayed with the first track and -2 became the global value.
        broadcast(eq(1).putExtra("band", 0).putExtra("value", 3.5f));
        broadcast(eq(4));
        broadcast(eq(1).putExtra("band", 0).putExtra("value", -2f));
        broadcast(eq(3));
        // The second track has no preset of its own and takes the global one; the first gets its own back.
        session.playNext();
        assertEquals(-2f, service.equalizerBands.get(0), 0);
        service.skipPrevious();
        assertEquals(3.5f, service.equalizerBands.get(0), 0);
        broadcast(eq(5));
        // Action 5 makes the service answer with a response broadcast whose "list" extra holds the
        // current band values.
        assertEquals(3.5f, lastBroadcast("acme.vkmp2.SETUP_EQ_RESPONSE").getFloatArrayExtra("list")[0], 0);
        // Reset: the global preset again, and the track's own is gone.
        broadcast(eq(6));
        assertEquals(-2f, service.equalizerBands.get(0), 0);
        // After the reset, applyPreset returns false for the first track's key, so that track has
        // no preset any more.
        assertFalse(service.getEqDatabase().applyPreset("101_1", service.equalizerBands, service.equalizerMode));
    }

    @Test
    public void theSleepTimerCountsDownAndPausesAtZero() throws Exception {
        // UPDATE sets the timer to 2, and STATUS asks for the remaining time, answered by a
        // progress broadcast.
        broadcast(new Intent("acme.vkmp2.UPDATE_SLEEP_TIMER").putExtra("requestType", UpdateType.UPDATE).putExtra("time", 2));
        broadcast(new Intent("acme.vkmp2.UPDATE_SLEEP_TIMER").putExtra("requestType", UpdateType.STATUS));
        assertEquals(2, lastBroadcast("acme.vkmp2.CURRENT_SLEEP_TIME_PROGRESS").getIntExtra("time", -1));
        // ProgressUpdater steps the timer once a second.
        for (int i = 0; i < 2000 && service.isPlaying(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(service.isPlaying());
        // The latest progress broadcast must report 0, the value at which the timer pauses.
        assertEquals(0, lastBroadcast("acme.vkmp2.CURRENT_SLEEP_TIME_PROGRESS").getIntExtra("time", -1));
    }
}
