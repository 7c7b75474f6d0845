/*
 * Broadcast receiver that, for each intent it is handed, reads the string extra stored under the
 * key hash.
 */
package app.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class IntentReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    intent.getStringExtra("hash");
  }
}
