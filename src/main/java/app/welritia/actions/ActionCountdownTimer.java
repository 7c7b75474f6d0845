/*
 * One CountDownTimer serves three owners, picked by kind, which each constructor fixes together
 * with the target it later casts back. Kind 0 counts 30 seconds for Main, kind 1 counts a
 * caller-given span for a URLActivity, and kind 2 waits one second for a MediaRouteVolumeMonitor.
 * Ticks come every second, and both onTick and onFinish switch on kind to reach the right target.
 */
package app.welritia.actions;

import android.os.CountDownTimer;
import android.widget.TextView;

import sylario.lkmp.Main;
import sylario.lkmp.activity.URLActivity;
import sylario.lkmp.utils.IVolumeChangeCallback;

import volume.MediaRouteVolumeMonitor;

public final class ActionCountdownTimer extends CountDownTimer {
   /**
    * Set only by the constructors, to 0, 1 or 2; onFinish sends any value other than 0 and 1 to
    * the monitor branch, so target must match kind or the cast fails.
    */
   public final int kind;
   public final Object target;

   public ActionCountdownTimer(Main main) {
      super(30000L, 1000L);
      this.kind = 0;
      this.target = main;
   }

   public ActionCountdownTimer(URLActivity activity, long millisInFuture) {
      super(millisInFuture, 1000L);
      this.kind = 1;
      this.target = activity;
   }

   public ActionCountdownTimer(MediaRouteVolumeMonitor monitor) {
      super(1000L, 1000L);
      this.kind = 2;
      this.target = monitor;
   }

   private final void onTickIgnored(long millisUntilFinished) {
   }

   @Override
   public final void onFinish() {
      Object target = this.target;
      switch(this.kind) {
      case 0:
         Main main = (Main)target;
         main.timerAction.emit("onTime", 0, true);
         main.selectScheme("dark");
         return;
      case 1:
         URLActivity activity = (URLActivity)target;
         TextView countdownView = activity.closeButton;
         if (countdownView != null) {
            countdownView.setText("Можно закрыть");
         }

         // canClose turns true only here, once the whole span has run out; the label changes only
         // if closeButton exists.
         activity.canClose = true;
         return;
      default:
         // Kind 2 disables the monitor first, then hands its callback the stored volume with 15.
         MediaRouteVolumeMonitor monitor = (MediaRouteVolumeMonitor)target;
         monitor.enabled = false;
         IVolumeChangeCallback callback = monitor.volumeCallback;
         int volume = monitor.volume;
         monitor.getClass();
         callback.onVolumeChange(volume, 15);
      }
   }

   @Override
   public final void onTick(long millisUntilFinished) {
      // Kind 0 emits each tick's remaining whole seconds with false, kind 1 shows them in
      // closeButton, and kind 2 does nothing; integer division drops the fraction, so 29500 ms
      // left gives 29.
      if (this.kind != 0) {
         if (this.kind == 1) {
            TextView countdownView = ((URLActivity)this.target).closeButton;
            if (countdownView != null) {
               countdownView.setText(String.valueOf(millisUntilFinished / 1000L));
            }
         }
      } else {
         ((Main)this.target).timerAction.emit("onTime", (int)(millisUntilFinished / 1000L), false);
      }
   }
}
