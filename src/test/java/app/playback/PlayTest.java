/*
 * Runs one long playback scenario three times, once for each engine that the audio_method
 * preference can name, and checks that the bound service is exactly that engine's class. After
 * sign-in, repeat is turned on and the first main-list track is played. The test then drives, in a
 * fixed order: play/pause, next, shuffle, previous, the notification, the media session callback,
 * the headset button, the noisy broadcast and audio focus. After each act it polls until the
 * engine's state matches. The helpers read the main and player fields, which the test sets before
 * calling any of them.
 */
package app.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sylario.lkmp.AppHarness.startSignedIn;
import static sylario.lkmp.AppHarness.playFromMainList;
import static sylario.lkmp.AppHarness.waitUntil;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.skin.ActionIdMap;
import app.util.JsonUtils;
import app.skin.VisibilityUpdater;
import sylario.lkmp.AppHarness;
import sylario.lkmp.Main;
import sylario.lkmp.service.ExoAudioService;
import sylario.lkmp.service.LKMPAudioService;
import sylario.lkmp.service.MediaControlReceiver;
import sylario.lkmp.service.MediaPlayerAudioService;

/** Play: from the main list after sign-in, with each engine the audio_method setting picks at the start. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(shadows = ShadowTimedAudioTrack.class)
public class PlayTest {
    /**
     * Each row pairs the value stored under audio_method with the service class expected to serve
     * it; the pattern {0} names each run after that value.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> engines() {
        return Arrays.asList(new Object[][]{{"LKMP_player", LKMPAudioService.class},
                {"exo_player", ExoAudioService.class}, {"media_player", MediaPlayerAudioService.class}});
    }

    /**
     * The preference value written before start; engine is the exact class the bound service must
     * have.
     */
    private final String method;
    private final Class<? extends MediaServiceBase> engine;
    /**
     * Set at the start of the test; the helpers below dereference them with no null check, so they
     * only work after startSignedIn.
     */
    private Main main;
    private MediaServiceBase player;

    public PlayTest(String method, Class<? extends MediaServiceBase> engine) {
        this.method = method;
        this.engine = engine;
    }

    private void click(String binder) {
        AppHarness.click(main, binder);
    }

    /**
     * Collects the text of every view registered under the binder's action. The small and the big
     * player each register their own label, so a title shown in both gives two equal entries.
     */
    private List<String> labels(String binder) {
        List<String> texts = new ArrayList<>();
        for (Object view : main.AC.getBinders().get(ActionIdMap.resolveAction(binder)).entries)
            texts.add(((TextView) ((VisibilityUpdater) view).view).getText().toString());
        return texts;
    }

    /**
     * Both conditions must hold in the same poll, so a matching title with the old play state, or
     * the old title with the new state, does not pass.
     */
    private void await(String title, boolean playing) {
        waitUntil(title + (playing ? " plays" : " is paused"),
                () -> title.equals(player.getPlaySession().currentAudio.title) && player.isPlaying() == playing);
    }

    /** Waits until the engine plays settled in the first second of the track (away from its end and reload), so the next act finds it so. */
    private void steady(boolean playing) {
        // getPosition counts seconds, so the bound of 1 keeps the track in its first second. The
        // seek check below reads 1 from getPosition while the session reports 1000 ms.
        waitUntil("the engine settles", () -> player.isPrepared && player.isPlaying() == playing && player.getPosition() <= 1
                && player.playbackState == (playing ? PlayerState.PLAYING : PlayerState.PAUSE));
    }

    /**
     * Reaches the app's callback by reflection in two steps: MediaSession's private mCallback
     * holds a handler object, and that object's own mCallback holds the MediaSession.Callback. If
     * either private field is absent, getDeclaredField throws NoSuchFieldException.
     */
    private MediaSession.Callback sessionCallback() throws Exception {
        Field handler = MediaSession.class.getDeclaredField("mCallback");
        handler.setAccessible(true);
        Object messages = handler.get(player.getMediaSession().getMediaSession());
        Field callback = messages.getClass().getDeclaredField("mCallback");
        callback.setAccessible(true);
        return (MediaSession.Callback) callback.get(messages);
    }

    @Test
    public void theChosenEnginePlaysTheMainListAndAnswersEachControl() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Every source the platform MediaPlayer shadow loads reports a 2000 ms length and a 10 ms
        // preparation, so the media_player engine gets a short track of known length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 10));
        // commit writes synchronously, so both values are stored before the engine is bound and
        // Main starts reading preferences.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("upgrade_1_2_7", true).putString("audio_method", method).commit();
        AppHarness.bindChosenEngine(engine);
        main = startSignedIn();
        player = main.mediaService;
        // assertSame on the class rejects a subclass or a different engine, so the preference
        // really chose the service.
        assertSame(engine, player.getClass());
        PlaybackController session = player.getPlaySession();

        // Repeat: the short track that ends is played again, so each control below acts on a known track.
        click("btnRepeat");
        assertTrue(session.repeatEnabled);
        playFromMainList(main, 0, "Утро");
        // Advances the main looper's clock by 3 s, so the start and any end-and-replay of the
        // short track have run before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await("Утро", true);
        // The small and the big player: labels, time and cover.
        assertEquals(List.of("Утро", "Утро"), labels("labelTitleCurrent"));
        assertEquals(List.of("Северный Ветер", "Северный Ветер"), labels("labelArtistCurrent"));
        // The duration must be positive first, so a label formatted from an unknown length of 0
        // cannot match early. The single-element list means only one view shows the end time.
        waitUntil("the time shows the engine's length", () -> player.getDuration() > 0
                && labels("labelTimeEndCurrent").equals(List.of(JsonUtils.formatTime(player.getDuration()))));
        waitUntil("the big player shows the track's cover", () -> ((ImageView) main.AC.findView("bigAlbumImage")).getDrawable()
                instanceof BitmapDrawable);

        // The engine must be settled and playing before each toggle, so that the pause acts on a
        // known state and not during a reload.
        steady(true);
        click("btnPlayPause");
        await("Утро", false);
        click("btnPlayPause");
        await("Утро", true);
        steady(true);
        click("btnNext");
        // Next moves from the first main-list track to the second.
        await("Полдень", true);
        // Shuffle puts the playing track first in the play order; unshuffling gives back its place.
        click("btnShufflePlaying");
        assertTrue(main.mainPlaylist.shuffled);
        // With shuffle on, the playing track Полдень sits at play-order position 0. Unshuffling
        // returns it to 1, its index in the main list.
        assertEquals(0, session.position);
        click("btnShufflePlaying");
        assertFalse(main.mainPlaylist.shuffled);
        assertEquals(1, session.position);
        steady(true);
        // Pauses first, so the following step shows that previous starts Утро playing even from a
        // paused state.
        click("btnPlayPause");
        click("btnPrev");
        await("Утро", true);

        // The notification shows the track and its actions, which start the engine with the session's commands.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls notification id 101 until its text carries the current title; the artist is in the
        // title extra.
        waitUntil("the notification shows the track", () -> shadowOf(notifications).getNotification(101) != null
                && "Утро".contentEquals(shadowOf(notifications).getNotification(101).extras.getCharSequence(Notification.EXTRA_TEXT)));
        Notification notification = shadowOf(notifications).getNotification(101);
        assertEquals("Северный Ветер", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        List<String> actions = new ArrayList<>();
        // Each action is recorded as its title plus the action of the intent saved in its
        // PendingIntent, so the assertion also checks their order.
        for (Notification.Action action : notification.actions)
            actions.add(action.title + " " + shadowOf(action.actionIntent).getSavedIntent().getAction());
        assertEquals(List.of("previous acme.vkmp2.ACTION_PREVIOUS", "pause acme.vkmp2.ACTION_PAUSE", "next acme.vkmp2.ACTION_NEXT",
                "close acme.vkmp2.ACTION_EXIT"), actions);
        // The system hands the session's commands to the session's callback (Robolectric doesn't relay them).
        MediaSession.Callback system = sessionCallback();
        steady(true);
        // Calls the session callback directly, standing in for a system command; from Утро it
        // should skip to Полдень.
        system.onSkipToNext();
        await("Полдень", true);
        steady(true);
        // Pauses, then seeks to 1000 ms. The wait checks both views of the position: 1 s on the
        // engine and 1000 ms in the session's published playback state.
        click("btnPlayPause");
        system.onSeekTo(1000);
        waitUntil("the seek reaches 1 s", () -> player.getPosition() == 1
                && player.getMediaSession().getController().getPlaybackState().getPosition() == 1000);
        // The LKMP engine loads the track again from its byte at 1 s (Range), and the decoder stand-in takes the rest of it.
        if (engine == LKMPAudioService.class)
            waitUntil("the track's bytes from 1 s reach the decoder", () -> ShadowLog.getLogsForTag("lkmp").stream()
                    .anyMatch(log -> log.msg.contains("from byte 40000: 40044 bytes, end")));
        // Resumes, so the next block starts from a playing engine.
        click("btnPlayPause");

        // The headset button toggles; becoming noisy and a loss of audio focus pause; the focus's return resumes.
        steady(true);
        // An explicit component sends the headset-hook key-down event straight to
        // MediaControlReceiver; from playing, it must pause.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(new ComponentName(app, MediaControlReceiver.class))
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
        await("Полдень", false);
        click("btnPlayPause");
        steady(true);
        // The noisy broadcast must pause a playing engine.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        await("Полдень", false);
        click("btnPlayPause");
        steady(true);
        // Uses the listener from the most recent focus request, which the engine made while
        // starting to play.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;
        // A transient loss pauses; the gain that follows on the same listener must bring playback
        // back.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        await("Полдень", false);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        await("Полдень", true);
    }
}
