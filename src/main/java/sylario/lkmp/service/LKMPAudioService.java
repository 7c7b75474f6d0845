/*
 * Plays tracks for MediaServiceBase through PLoader's native decoder, which keeps no clock of its
 * own here. The position is basePositionMs plus, while running, the time since startedAt.
 * stopClock folds that time into basePositionMs, and endTask is posted for when the clock reaches
 * the track's length. Each load and each stop bumps generation, so chunks from an older load are
 * refused.
 */
package sylario.lkmp.service;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import app.playback.MediaServiceBase;
import app.playback.PlayerState;
import sylario.mp3decoder.PLoader;

/**
 * service supported by the native LKMP decoder. PLoader feeds the decoder the track's bytes in
 * chunks; this engine keeps the play clock, seeks by loading again from the byte offset of the
 * new position, and ends the track when the clock reaches the track's length.
 */
public final class LKMPAudioService extends MediaServiceBase {
    static {
        try {
            // If the library is missing, the class still loads and the error is only logged.
            System.loadLibrary("lkmp");
        } catch (UnsatisfiedLinkError e) {
            Log.e("LKMPAudioService", "no native decoder: " + e.getMessage());
        }
    }

    /** Bytes per second of the served MP3 streams (320 kbps), to turn a position into an offset. */
    static final int BYTES_PER_SECOND = 40000;
    static final int CHUNK_SIZE = 16384;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks can find the posted end.
     */
    private final Runnable endTask = this::onCompletion;
    private boolean created;
    private String source = "";
    /** Passed to the decoder as each load's "repeat" tag; chunks of older loads are refused. One count for the
     * process, as the decoder is one: a new engine instance goes on from the last tag. */
    private static int generation;
    private boolean running;
    private long startedAt;
    private long basePositionMs;

    /**
     * The result is true only while the engine is not set up yet.
     */
    @Override
    public boolean isPlayerReady() {
        return !created;
    }

    @Override
    public void applyEqualizer() {
        created = true;
        release();
    }

    @Override
    public void loadSource(String url) {
        stopClock();
        source = url;
        // stopClock runs first so the old track's time is folded away before the position resets
        // to 0.
        basePositionMs = 0;
        load(0);
        playbackState = PlayerState.LOADING;
        // The decoder takes the stream as it comes, so the track counts as prepared at once.
        handler.post(this::onPrepared);
    }

    private void load(int seconds) {
        generation++;
        // Example: 30 seconds gives byte offset 1,200,000; the int product overflows past 53,687
        // seconds.
        PLoader.loadingChunks(0, source, seconds * BYTES_PER_SECOND, generation, CHUNK_SIZE);
    }

    private void onPrepared() {
        // A pause that came while loading (pauseAll, as the sleep timer's, or a deferred one) holds.
        boolean paused = playbackState != PlayerState.LOADING || pauseOnPrepared;
        playbackState = PlayerState.PAUSE;
        Log.d(logTag, "onPrepared");
        isPrepared = true;
        // A prepare that follows a seek does not autostart. The flag is cleared either way.
        if (!isSeeking && !paused) {
            requestFocus();
            startPlayback();
        }
        isSeeking = false;
    }

    @Override
    public void startPlayback() {
        playbackState = PlayerState.PLAYING;
        // A second start while running keeps startedAt and only reschedules the end.
        if (!running) {
            running = true;
            startedAt = SystemClock.elapsedRealtime();
            PLoader.startSyncThread();
        }
        scheduleEnd();
    }

    @Override
    public void onPrepareEvent() {
        playbackState = PlayerState.PAUSE;
        stopClock();
    }

    @Override
    public void pauseAll() {
        playbackState = PlayerState.PAUSE;
        stopClock();
    }

    @Override
    public void stopPlayback() {
        stopClock();
        // A new tag makes the decoder refuse the rest of the current load.
        generation++;
    }

    private void stopClock() {
        handler.removeCallbacks(endTask);
        if (running) {
            // Elapsed time is folded into the base before running is cleared, so positionMs stays
            // the same after the stop.
            basePositionMs = positionMs();
            running = false;
            PLoader.stopSyncThread();
        }
    }

    private long positionMs() {
        // Example: a base of 10,000 ms, running and started 4,000 ms ago, gives 14,000 ms.
        return basePositionMs + (running ? SystemClock.elapsedRealtime() - startedAt : 0);
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endTask);
        int duration = getDuration();
        if (running && duration > 0) {
            // Example: a duration of 200 s and a position of 150,000 ms post the end 50,000 ms
            // later; past the length, Math.max posts it at once.
            handler.postDelayed(endTask, Math.max(0, duration * 1000L - positionMs()));
        }
    }

    private void onCompletion() {
        stopClock();
        // A track that ends starts again from 0 if it is played again (a one-track list, repeat).
        basePositionMs = 0;
        playCurrent();
    }

    /** The track's length in seconds, as the API gives it; 0 before preparation. */
    @Override
    public int getDuration() {
        // Taken from the current audio of the play session, not from the decoder.
        return isPrepared ? getPlaySession().currentAudio.duration : 0;
    }

    @Override
    public int getPosition() {
        return isPrepared ? (int) Math.ceil(positionMs() / 1000f) : 0;
    }

    @Override
    public boolean isPlaying() {
        // While a source is loading this reports playing, so callers see no pause between tracks.
        return playbackState == PlayerState.LOADING || running;
    }

    @Override
    public void seekTo(int seconds) {
        basePositionMs = seconds * 1000L;
        // While running, the clock restarts from the new base; while paused, only basePositionMs
        // matters and scheduleEnd posts nothing.
        startedAt = SystemClock.elapsedRealtime();
        load(seconds);
        scheduleEnd();
    }

    /** Band gains are kept in equalizerBands only: the decoder has no call that takes them. */
    @Override
    public void release() {
    }

    @Override
    public void setBandGain(int band, float gain) {
    }
}
