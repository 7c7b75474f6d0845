/*
 * Owner of a MediaCodec and its two HandlerThreads, one for callbacks and one for queueing.
 * initialize is meant to run once: it starts both threads and then configures and starts the
 * codec. A second call throws IllegalThreadStateException from HandlerThread.start. release frees
 * the codec before stopping the threads. HandlerThread.quit drops messages still pending on them.
 */
package app.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.HandlerThread;
import android.view.Surface;

/**
 * A MediaCodec driven asynchronously: its callbacks arrive on callbackThread and input is queued
 * from queueingThread.
 */
public final class AsyncCodecAdapter {
    public final MediaCodec codec;
    public final HandlerThread callbackThread;
    public final HandlerThread queueingThread;
    public final boolean synchronizeCodecInteractionsWithQueueing;

    public AsyncCodecAdapter(MediaCodec codec, HandlerThread callbackThread, HandlerThread queueingThread, boolean synchronizeCodecInteractionsWithQueueing) {
        this.codec = codec;
        this.callbackThread = callbackThread;
        this.queueingThread = queueingThread;
        this.synchronizeCodecInteractionsWithQueueing = synchronizeCodecInteractionsWithQueueing;
    }

    /** Starts the threads, then configures and starts the codec. */
    public static void initialize(AsyncCodecAdapter adapter, MediaFormat format, Surface surface) {
        adapter.callbackThread.start();
        adapter.queueingThread.start();
        // Null crypto and flags 0 configure a decoder with no DRM session.
        adapter.codec.configure(format, surface, null, 0);
        adapter.codec.start();
    }

    public final void release() {
        // The codec goes first, so its output ends before its threads stop.
        codec.release();
        callbackThread.quit();
        queueingThread.quit();
    }
}
