/*
 * Runnable whose run reads Main.DEFAULT_FLAG for index 0 and returns at once for any other index,
 * changing no state.
 */
package app.welritia.actions;

import sylario.lkmp.Main;

public final class IndexedRunnable implements Runnable {
   public final int index;

   public IndexedRunnable(int index) {
      this.index = index;
   }

   private final void doNothing() {
   }

   @Override
   public final void run() {
      switch(this.index) {
      case 0: {
         int flag = Main.DEFAULT_FLAG;
         return;
      }
      default:
         return;
      }
   }
}
