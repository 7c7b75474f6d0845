/*
 * Plays tracks for MediaServiceBase through an ExoPlayer with an android Equalizer on its audio
 * session. applyEqualizer builds the player and the equalizer, and it must run before the other
 * calls, which use player without a null check. release pushes the stored band gains into the
 * equalizer and runs after setup and after each loadSource. playbackState is kept here beside the
 * player's own state, and times are reported in whole seconds, rounded up.
 */
package sylario.lkmp.service;

import android.media.audiofx.Equalizer;
import android.util.Log;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import app.playback.MediaServiceBase;
import app.playback.PlayerEventListener;
import app.playback.PlayerState;

/**
 * service supported by media3 ExoPlayer and android Equalizer; player events arrive through
 * PlayerEventListener
 */
public final class ExoAudioService extends MediaServiceBase {
    public static final int DEFAULT_VALUE = 0;

    public ExoPlayer player;
    public Equalizer equalizer;
    /** The player's playWhenReady, as PlayerEventListener last saw it. */
    public boolean enabled;

    /**
     * The result is true only while no player object exists.
     */
    @Override
    public boolean isPlayerReady() {
        return player == null;
    }

    @Override
    public void applyEqualizer() {
        player = new ExoPlayer.Builder(this).build();
        // Focus is requested by the service itself (requestFocus), not by the player.
        player.setAudioAttributes(new AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).build(), false);
        player.addListener(new PlayerEventListener(this));
        try {
            // A fresh session id ties the Equalizer, at priority 0, to this player's output only.
            int sessionId = C.generateAudioSessionIdV21(this);
            player.setAudioSessionId(sessionId);
            equalizer = new Equalizer(0, sessionId);
            equalizer.setEnabled(true);
            // Pushes the stored band levels into the new equalizer.
            release();
        } catch (Exception e) {
            // If setup throws, the player still exists; equalizer stays null when its constructor
            // failed, and the band calls then do nothing.
            e.printStackTrace();
        }
    }

    @Override
    public void loadSource(String url) {
        // Stopping drops the current item before the new one is set and prepared; the band gains
        // are then applied again.
        player.stop();
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        release();
        playbackState = PlayerState.LOADING;
    }

    @Override
    public void startPlayback() {
        playbackState = PlayerState.PLAYING;
        player.play();
    }

    @Override
    public void onPrepareEvent() {
        // Same effect as pauseAll.
        playbackState = PlayerState.PAUSE;
        player.pause();
    }

    @Override
    public void pauseAll() {
        playbackState = PlayerState.PAUSE;
        player.pause();
    }

    @Override
    public void stopPlayback() {
        // The null checks let this run even if applyEqualizer never did.
        if (player != null) player.release();
        if (equalizer != null) equalizer.release();
    }

    @Override
    public int getDuration() {
        long duration = player.getDuration();
        // Unknown (C.TIME_UNSET) or not prepared reports 0; otherwise whole seconds rounded up.
        return isPrepared && duration > 0 ? (int) Math.ceil(duration / 1000f) : 0;
    }

    @Override
    public int getPosition() {
        // Rounds up, so any position from 1 ms to 1000 ms reports 1 s.
        return isPrepared ? (int) Math.ceil(player.getCurrentPosition() / 1000f) : 0;
    }

    @Override
    public boolean isPlaying() {
        // While a source is loading this reports playing, so callers see no pause between tracks.
        return playbackState == PlayerState.LOADING || player.isPlaying();
    }

    @Override
    public void seekTo(int seconds) {
        // The long factor keeps large seconds values from overflowing int.
        player.seekTo(seconds * 1000L);
    }

    /** The track ended: the next one (or the same one, with repeat) is loaded. */
    public void onTrackEnded() {
        Log.d(logTag, "onTrackEnded");
        playCurrent();
    }

    /**
     * Applies the five stored gains to bands 0 to 4 (millibels, x100). The first exception stops
     * the loop.
     */
    @Override
    public void release() {
        for (int i = 0; i < 5 && equalizer != null; i++) {
            try {
                // Example: a stored gain of 3 becomes 300 mB.
                equalizer.setBandLevel((short) i, (short) (equalizerBands.get(i) * 100));
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    @Override
    public void setBandGain(int band, float gain) {
        // Applies the level at once without writing equalizerBands, so the next release() sets the
        // stored level back.
        if (equalizer != null) equalizer.setBandLevel((short) band, (short) (gain * 100));
    }
}
