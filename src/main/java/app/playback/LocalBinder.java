/*
 * Binder that gives in-process clients the MediaServiceBase it was built with.
 */
package app.playback;

import android.os.Binder;

public final class LocalBinder extends Binder {

  public final MediaServiceBase service;

  public LocalBinder(MediaServiceBase service) {
    this.service = service;
  }
}
