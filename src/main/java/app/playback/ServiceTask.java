/*
 * Runnable posted by ProgressUpdater onto the handler's thread. Mode 0 reports position and
 * duration through onProgressPlaying; any other mode advances the sleep timer by one step.
 */
package app.playback;

import android.content.Context;
import android.content.Intent;

public final class ServiceTask implements Runnable {

  public final MediaServiceBase service;
  public final int mode;

  public ServiceTask(MediaServiceBase service, int mode) {
    this.mode = mode;
    this.service = service;
  }

@Override
public void run() {
    switch (this.mode) {
      case 0:
        Object[] objArr = new Object[]{this.service.getPosition(), this.service.getDuration()};
        this.service.pendingActions.invokeAll("onProgressPlaying", objArr);
        return;
      default:
        // Sleep timer countdown, one step per call
        if (this.service.sleepTimer > 0) {
            this.service.sleepTimer--;
            Context application = this.service.getApplicationContext();
            Intent intent = new Intent("acme.vkmp2.CURRENT_SLEEP_TIME_PROGRESS");
            // Each step broadcasts the remaining count under the time extra.
            intent.putExtra("time", this.service.sleepTimer);
            application.sendBroadcast(intent);
            // Pauses everything on the step that reaches zero; a timer already at 0 does nothing.
            // Example: 2 becomes 1, then 0, and then pauseAll runs.
            if (this.service.sleepTimer == 0) {
                this.service.pauseAll();
            }
        }
        return;
        
    }
}
}
