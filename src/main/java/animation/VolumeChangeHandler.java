/*
 * Turns a route volume into a percentage and pushes it to the slider.
 */
package animation;

import sylario.lkmp.skinner.c.MSlider;
import sylario.lkmp.utils.IVolumeChangeCallback;

/**
 * Moves the volume slider (0..100) when the media route reports a new music volume.
 */
public final class VolumeChangeHandler implements IVolumeChangeCallback {
    public final MSlider slider;

    public VolumeChangeHandler(MSlider slider) {
        this.slider = slider;
    }

    @Override
    public void onVolumeChange(int volume, int max) {
        // A max of zero is skipped, which avoids division by zero. Volume 7 of 15 gives 700 / 15 =
        // 46 with integer division.
        if (max > 0) {
            slider.setProgressInternal(volume * 100 / max, false);
        }
    }
}
