/*
 * A FrameLayout that carries a reference to the page owning it, set and read through a plain
 * setter and getter.
 */
package sylario.lkmp.space.window;

import android.content.Context;
import android.widget.FrameLayout;

import app.base.AudioPlayerState;

/**
 * Root view of one slide-in window; multiSlideWindow is the page that owns it.
 */
public class MultiSlideWindowView extends FrameLayout {
    /**
     * Null until setMultiSlideWindow is called.
     */
    private AudioPlayerState multiSlideWindow;

    public MultiSlideWindowView(Context context) {
        super(context);
    }

    public AudioPlayerState getMultiSlideWindow() {
        return multiSlideWindow;
    }

    public void setMultiSlideWindow(AudioPlayerState window) {
        multiSlideWindow = window;
    }
}
