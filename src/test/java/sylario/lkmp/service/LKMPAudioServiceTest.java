package sylario.lkmp.service;

import app.playback.MediaServiceBase;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LKMPAudioServiceTest extends AudioEngineTest {
    @Override
    Class<? extends MediaServiceBase> engine() {
        return LKMPAudioService.class;
    }
}
