/*
 * Media3 player listener that keeps ExoAudioService's playing flag (enabled) and its coarse
 * PlayerState in step with the player. It also finishes preparation. onTracksChanged is used as
 * the prepared signal: it marks the service prepared and starts playback unless a pause was asked
 * for in the meantime. onPlaybackStateChanged maps buffering, ready and ended to LOADING, PLAYING
 * and PAUSE while play-when-ready is on, and passes the end of a track to the service. Several
 * callbacks only print diagnostics.
 */
package app.playback;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.Tracks;

import android.util.Log;

import sylario.lkmp.service.ExoAudioService;

public final class PlayerEventListener implements Player.Listener {
  public final ExoAudioService service;

  public PlayerEventListener(ExoAudioService service) {
    this.service = service;
  }

  @Override
  public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
    // enabled follows playWhenReady and decides which branch onPlaybackStateChanged takes.
    service.enabled = playWhenReady;
    if (playWhenReady) {
      service.playbackState = PlayerState.PLAYING;
    } else {
      service.playbackState = PlayerState.PAUSE;
    }
    System.out.println("onPlayWhenReadyChanged:" + service.enabled + "  " + reason);
  }

 
  @Override
public void onPlayerErrorChanged(PlaybackException error) {

  }

  

  @Override
  public void onRepeatModeChanged(int repeatMode) {
  }

  @Override
  public void onTracksChanged(Tracks trackSelections) {
    Log.d(service.logTag, "onPrepared");
    service.isPrepared = true;
    // A pause requested while preparing suppresses the automatic start.
    if (!service.pauseOnPrepared) {
      // prepareResume runs before resume, the same order PlaybackController.play uses.
      service.prepareResume();
      service.resume();
    }
    // Cleared each time so an old pause request cannot stop the next track from starting.
    service.pauseOnPrepared = false;
  }

 
 
@Override
public void onPlaybackStateChanged(int playbackState) {
    //Read playback state
    service.updatePlaybackState();

    // 2 = loading, 3 = ready, 4 = ended
    if (service.enabled) {
      // Idle (1), or any value not listed, leaves playbackState unchanged.
      switch (playbackState) {
        case 2:
          service.playbackState = PlayerState.LOADING;
          break;
        case 3:
          service.playbackState = PlayerState.PLAYING;
          break;
        case 4:
          service.onTrackEnded();
          service.playbackState = PlayerState.PAUSE;
          break;
      }
    } else {
      // While paused, reaching ready still records PAUSE, so a prepared track that has not started
      // is not shown as playing.
      if(playbackState==3){
          service.playbackState = PlayerState.PAUSE;

      }
    }
  
   
    String sata = "onPlayerStateChanged:" + service.enabled + "  " + playbackState;
    System.out.println(sata);
  }

 
@Override
public void onIsLoadingChanged(boolean isLoading) {
  String ex="onLoadingChanged:" + isLoading;
  System.out.println(ex);
}

 
@Override
public void onTimelineChanged(Timeline timeline, int reason) {

}

@Override
public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
  
   
  }

  @Override
  public void onPlayerError(PlaybackException error) {
  }
}
