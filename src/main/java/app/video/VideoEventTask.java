/*
 * A Runnable that reports the renderer as disabled, passing the stored decoder counters to the
 * store's secondary object. getSecondary() must return a VideoRendererEventListener when run() is
 * called, or the cast throws ClassCastException.
 */
package app.video;

import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

import app.layout.PrefsStore;

/**
 * Tells the video listener (the store's secondary) that the renderer was disabled, with its
 * decoder counters.
 */
public final class VideoEventTask implements Runnable {
    public final PrefsStore store;
    public final DecoderCounters counters;
    public final int kind;

    public VideoEventTask(PrefsStore store, DecoderCounters counters, int kind) {
        this.store = store;
        this.counters = counters;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ((VideoRendererEventListener) store.getSecondary()).onVideoDisabled(counters);
    }
}
