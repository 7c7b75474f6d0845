/*
 * Runs the shared engine test against MediaPlayerAudioService, whose player here is Robolectric's
 * shadow MediaPlayer. It also checks that a track whose source throws on opening is passed over
 * for the next one in the playlist.
 */
package sylario.lkmp.service;

import static org.junit.Assert.assertSame;

import android.content.Intent;

import app.audio.model.Playlist;
import app.playback.LocalBinder;
import app.playback.MediaServiceBase;
import app.playback.PlaybackController;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerAudioServiceTest extends AudioEngineTest {
    @Override
    Class<? extends MediaServiceBase> engine() {
        return MediaPlayerAudioService.class;
    }

    /**
     * Registers each URL's media as seconds * 1000 milliseconds long, with a preparation delay of
     * 0. A 2-second track is therefore known to the shadow as 2000 ms.
     */
    @Override
    void serve(String url, int seconds) {
        // Robolectric's MediaPlayer plays what it is told a source holds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
    }

    @Test
    public void aTrackThatCannotBeOpenedIsSkipped() throws InterruptedException {
        ServiceController<? extends MediaServiceBase> controller = Robolectric.buildService(engine()).create();
        MediaServiceBase service = ((LocalBinder) controller.get().onBind(new Intent())).service;
        PlaybackController session = service.getPlaySession();
        Playlist playlist = new Playlist("test", "test");
        playlist.audios.add(track(3, 2));
        playlist.audios.add(track(4, 2));
        // The shadow throws this IOException when the first track's source is set on the player.
        ShadowMediaPlayer.addException(DataSource.toDataSource(playlist.audios.get(0).url), new IOException("unreadable"));

        session.setPlaylist(playlist, 0);
        // settle returns only once something is playing, and here that can only be the second
        // track.
        settle(service);
        assertSame(playlist.audios.get(1), session.currentAudio);
        controller.destroy();
    }
}
