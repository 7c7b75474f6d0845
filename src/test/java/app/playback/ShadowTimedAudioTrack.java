/*
 * Limits Robolectric's AudioTrack play head by elapsed clock time, so written frames count as
 * played only while the track runs. start records when running began, pause and stop bank the
 * elapsed milliseconds, and flush zeroes the count. getPlaybackHeadPosition returns the smaller of
 * the frames the base shadow counts and the milliseconds played converted to frames at the track's
 * sample rate.
 */
package app.playback;

import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * An audio track that plays its frames as the clock runs and holds them while paused, as a device's does.
 * Robolectric's counts each written frame as played at once, so a paused ExoPlayer still ran to the end of its track.
 */
@Implements(AudioTrack.class)
public class ShadowTimedAudioTrack extends ShadowAudioTrack {
    @RealObject
    private AudioTrack track;
    /**
     * playedMillis is time banked by earlier runs; playingSince is the start of the current run,
     * or -1 while paused or stopped.
     */
    private long playedMillis, playingSince = -1;

    private long played() {
        // Example: 300 ms banked, running since 1000, clock at 1200 gives 300 + 200 = 500 ms.
        return playedMillis + (playingSince < 0 ? 0 : SystemClock.uptimeMillis() - playingSince);
    }

    @Implementation
    protected void native_start() {
        // A start while already running keeps the earlier instant, so repeated starts do not drop
        // time.
        if (playingSince < 0) playingSince = SystemClock.uptimeMillis();
    }

    @Implementation
    protected void native_pause() {
        playedMillis = played();
        playingSince = -1;
    }

    @Implementation
    protected void native_stop() {
        native_pause();
    }

    @Implementation
    protected void native_flush() {
        playedMillis = 0;
        // A flush while running keeps it running but restarts the interval from now, so time
        // before the flush does not count again.
        if (playingSince >= 0) playingSince = SystemClock.uptimeMillis();
    }

    @Override
    @Implementation
    protected int getPlaybackHeadPosition() {
        // Example: at 44100 Hz after 500 ms, 500 × 44100 / 1000 = 22050 frames, or fewer if fewer
        // were written.
        return (int) Math.min(super.getPlaybackHeadPosition(), played() * track.getSampleRate() / 1000);
    }
}
