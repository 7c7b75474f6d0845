package app.playback;

import app.media.PlayerListener;

import app.media.PlayerEventInfo;

import app.tasks.ErrorInfo;

import animation.PlayerError;
import animation.Timeline;
import animation.Tracks;

import app.layout.PrefsStore;

import android.util.Log;

import sylario.lkmp.service.ExoAudioService;

/**
 * Mirrors player callbacks into the service's enabled flag and playbackState.
 */
public final class PlayerEventListener implements PlayerListener {
  public final ExoAudioService service;

  public PlayerEventListener(ExoAudioService service) {
    this.service = service;
  }

  @Override
  public void onPlayWhenReadyChanged(PlayerEventInfo eventInfo, int reason, boolean playWhenReady) {
    // playWhenReady alone decides PLAYING versus PAUSE here; onPlaybackStateChanged may refine it
    // afterwards.
    service.enabled = playWhenReady;
    if (playWhenReady) {
      service.playbackState = PlayerState.PLAYING;
    } else {
      service.playbackState = PlayerState.PAUSE;
    }
    System.out.println("onPlayWhenReadyChanged:" + service.enabled + "  " + reason);
  }

 
  @Override
public void onPlayerErrorChanged(PlayerEventInfo eventInfo, ErrorInfo errorMessage) {

  }

  

  @Override
  public void onRepeatModeChanged(int repeatMode) {
  }

  @Override
  public void onTracksChanged(PlayerEventInfo eventInfo, Tracks trackSelections) {
    Log.d(service.logTag, "onPrepared");
    // Marked prepared before resuming, so a pause arriving from now on goes straight to the player
    // instead of pauseOnPrepared.
    service.isPrepared = true;
    // A pause requested while preparing suppresses the automatic start.
    if (!service.pauseOnPrepared) {
      service.prepareResume();
      service.resume();
    }
    // Cleared on every tracks change so a stale request cannot suppress the next track's
    // auto-start.
    service.pauseOnPrepared = false;
  }

  @Override
  public void onErrorInfoUpdated(ErrorInfo audioSessionId) {
  }
 
 
@Override
public void onPlaybackStateChanged(PlayerEventInfo eventInfo, int playbackState) {
    //Read playback state
    service.updatePlaybackState();

    // 2 = loading, 3 = ready, 4 = ended
    if (service.enabled) {
      // Other state codes leave playbackState unchanged.
      switch (playbackState) {
        case 2:
          service.playbackState = PlayerState.LOADING;
          break;
        case 3:
          service.playbackState = PlayerState.PLAYING;
          break;
        case 4:
          // The end handler runs before the state is set to PAUSE, so a state it assigns itself is
          // then overwritten.
          service.onTrackEnded();
          service.playbackState = PlayerState.PAUSE;
          break;
      }
    } else {
      // Ready while not enabled means buffered but paused.
      if(playbackState==3){
          service.playbackState = PlayerState.PAUSE;

      }
    }
  
   
    String sata = "onPlayerStateChanged:" + service.enabled + "  " + playbackState;
    System.out.println(sata);
  }

 
@Override
public void onLoadingChanged(PlayerEventInfo eventInfo, boolean isLoading) {
  String ex="onLoadingChanged:" + isLoading;
  System.out.println(ex);
}

 
@Override
public void onTimelineChanged(Timeline timeline, PrefsStore previousManifest) {

}

@Override
public void onPositionDiscontinuity(PlayerEventInfo eventInfo, int newPositionInfo,long reason) {
  
   
  }

  @Override
  public void onPlayerError(PlayerEventInfo eventInfo, PlayerError offsetMs) {
  }
}
