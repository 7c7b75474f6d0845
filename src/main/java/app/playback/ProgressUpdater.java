/*
 * Background thread that posts work to a Handler once a second while the service is running. It
 * posts a progress report only while the service is playing and prepared, and a sleep-timer tick
 * on every pass.
 */
package app.playback;

import android.os.Handler;
import android.util.Log;

public final class ProgressUpdater extends Thread {

  public final MediaServiceBase service;
  public final Handler handler;

  public ProgressUpdater(MediaServiceBase service, Handler handler) {
    this.service = service;
    this.handler = handler;
  }

@Override
public void run() {
    // The loop ends only when isServiceRunning becomes false; an interrupt during sleep is printed
    // and the loop goes on.
    while (this.service.isServiceRunning) {
        if (!(this.service.playbackState != PlayerState.PLAYING || !this.service.isPrepared)) {
          // Counts listened seconds for the like check in loadAudio.
          this.service.lastSeekPosition++;
          this.handler.post(new ServiceTask(this.service,0));
        }
        this.handler.post(new ServiceTask(this.service,1));
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    Log.d(this.service.logTag, "AudioProgressbarUpdater :stop");
}
}
