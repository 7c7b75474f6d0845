/*
 * Turns controller changes into named calls on the service's pendingActions, each with its
 * arguments in a fixed order: track changed, playing status, and playlist changed. A track change
 * also sets the main activity to the playing state.
 */
package app.playback;

import app.audio.model.Audio;
import app.audio.model.Playlist;

public final class PlaylistEvents {

  public final MediaServiceBase service;

  public PlaylistEvents(MediaServiceBase service) {
    this.service = service;
  }

  public void notifyAudioChanged(Playlist p, Audio a, int pos) {
    service.pendingActions.invokeAll("onChangeAudioPosition", p, a, pos);
    service.launchMainActivity(ServiceState.PLAYING);
  }

  public void notifyPlayingStatus(Playlist p, Audio a, int pos, boolean playing) {
    service.pendingActions.invokeAll("onChangePlayingStatus", p, a, pos, playing);
  }

  public void notifyPlaylistChanged(Playlist p) {
      service.pendingActions.invokeAll("onChangePlaylist", p);
  }

  public void onPlaylistChanged(Playlist p) { notifyPlaylistChanged(p); }
}
