/*
 * Plays one audio source at a time through an Android MediaPlayer and pushes stored band gains to
 * an Equalizer bound to the same audio session. applyEqualizer must run first: it creates the
 * player, registers this object for each player callback and attaches the equalizer, and the other
 * methods use player and equalizer without null checks. loadSource resets the player and prepares
 * the new URL asynchronously. onPrepared marks the player prepared and starts playback unless a
 * seek is pending, and onCompletion hands control to playCurrent. Positions cross the base-class
 * interface in whole seconds, while MediaPlayer works in milliseconds.
 */
package sylario.lkmp.service;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.util.Log;

import app.playback.MediaServiceBase;
import app.playback.PlayerState;

import java.io.IOException;

/**
 * service supported by MediaPlayer class and android Equalizer
 */

public final class MediaPlayerAudioService extends MediaServiceBase implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {
    public Equalizer equalizer;
    public MediaPlayer player;

    @Override
    public final boolean isPlayerReady(){
        return player == null;
    }

    @Override
    public final void stopPlayback() {
        if (player != null)
            player.release();
        if(equalizer != null){
            equalizer.release();
        }
    }

    @Override
    public final void onPrepareEvent() {
        playbackState = PlayerState.PAUSE;
        player.pause();
    }

    @Override
    public final void startPlayback() {
        playbackState = PlayerState.PLAYING;
        player.start();
    }

    @Override
    public final void seekTo(int timeOffset) {
        // Converts seconds to the player's milliseconds: 90 becomes 90000.
        player.seekTo(timeOffset*1000);
    }

    @Override
    public final void pauseAll() {
        playbackState = PlayerState.PAUSE;
        // pause, not stop: a stopped player would have to be prepared again before start().
        player.pause();
    }

    @Override
    public final int getDuration() {
        int dur = 0;
        if (this.isPrepared) {
            // Rounds up to whole seconds, so 125400 ms reports 126; before preparation the player
            // is not queried and 0 is returned.
            dur = (int) Math.ceil(player.getDuration() / 1000f);
        }
        return dur;
    }

    @Override
    public final int getPosition() {
        int pos = 0;
        if (this.isPrepared) {
            // Same rounding as getDuration: 4001 ms reads as 5.
            pos = (int) Math.ceil(player.getCurrentPosition() / 1000f);
        }
        return pos;
    }

    @Override
    public final void applyEqualizer(){
        player = new MediaPlayer();
        player.reset();
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnPreparedListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnInfoListener(this);

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        player.setAudioAttributes(audioAttributes);

        try {
            // The equalizer is bound to this player's audio session with priority 0, and release()
            // then writes the stored band gains to it.
            int hashValue = player.getAudioSessionId();
            equalizer = new Equalizer(0, hashValue);
            equalizer.setEnabled(true);
            this.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean isPlaying(){
        // While a source is still preparing, playback counts as under way even though the player
        // itself is not yet playing.
        if(this.playbackState == PlayerState.LOADING){
            return true;
        }
        return player.isPlaying();
    }

    @Override
    public void onBufferingUpdate(final MediaPlayer mp, final int percent) {
        System.out.println("onBufferingUpdate:"+percent);
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        this.playCurrent();
    }

    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        // Returning false leaves the error unhandled, so MediaPlayer then calls onCompletion,
        // which moves on through playCurrent.
        return false;
    }

    @Override
    public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {
        return false;
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        this.playbackState = PlayerState.PAUSE;
        Log.d(logTag, "onPrepared");
        this.isPrepared = true;
        // A prepare that finishes during a seek leaves playback paused; the flag is cleared either
        // way, so the next prepare starts playback.
        if(!this.isSeeking) {
            this.requestFocus();
            this.startPlayback();
        }
        this.isSeeking = false;
    }

    @Override
    public void onSeekComplete(final MediaPlayer mp) {
    }

    @Override
    public final void loadSource(String url){
        try {
            player.stop();
            player.reset();
            // Reapplies the band gains after reset and before the new source is set.
            this.release();
            player.setDataSource(url);
            player.prepareAsync();

            // This is reached only if setDataSource did not throw; a failed load marks the player
            // paused and is rethrown, so the caller skips the track.
            this.playbackState = PlayerState.LOADING;
        } catch (IOException e) {
            this.playbackState = PlayerState.PAUSE;
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    @Override
    public final void release() {
        int i = 0;
        // Writes the stored gains for bands 0 to 4, multiplying each by 100 to get the Equalizer's
        // millibel level, so 3.5 becomes 350; a band already at that level is left alone. Any
        // exception, such as a band missing from equalizerBands or from the device, ends the loop
        // and leaves later bands unchanged.
        while (i < 5) {
            try {
                int xx = (int) (this.equalizerBands.get(i) * 100);
                if (equalizer.getBandLevel((short) i) != xx) {
                    this.equalizer.setBandLevel((short) i, (short) xx);
                }else {
                    System.out.println("EQ_VALID: "+i);
                }
                i++;
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    @Override
    public final void setBandGain(int i, float v) {
        // Same scaling as release(): v = -2.0 sets the band to -200 millibels.
        this.equalizer.setBandLevel((short) i, (short) (v * 100));
    }
}
