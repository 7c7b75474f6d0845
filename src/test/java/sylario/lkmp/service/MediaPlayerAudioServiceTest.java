package sylario.lkmp.service;

import app.playback.MediaServiceBase;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerAudioServiceTest extends AudioEngineTest {
    @Override
    Class<? extends MediaServiceBase> engine() {
        return MediaPlayerAudioService.class;
    }

    @Override
    void serve(String url, int seconds) {
        // Robolectric's MediaPlayer plays what it is told a source holds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
    }
}
