/*
 * Holds a reference to an ExoAudioService, fixed when it is built.
 */
package app.playback;

import sylario.lkmp.service.ExoAudioService;

public final class ServiceHolder {

  public final ExoAudioService service;

  public ServiceHolder(ExoAudioService service) {
    this.service = service;
  }
}
