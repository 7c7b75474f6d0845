/*
 * Turns media-button key presses into the app's own media broadcast.
 */
package sylario.lkmp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Headset and hardware media keys (ACTION_MEDIA_BUTTON): each press is passed on to the player
 * service as the in-app ACTION_MEDIA_BUTTONS broadcast with "type" play, next or prev.
 */
public final class MediaControlReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions delivered to this receiver are ignored.
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) return;
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Only the first key-down of a press counts, so holding a key does not repeat it.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() > 0) return;
        String type;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                // Play, pause, play/pause and the headset hook all send the same type, so the
                // receiver of the broadcast cannot tell them apart.
                type = "play";
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                type = "next";
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                type = "prev";
                break;
            default:
                // Any other key sends nothing.
                return;
        }
        // setPackage keeps the broadcast inside this app.
        context.sendBroadcast(new Intent("acme.vkmp2.ACTION_MEDIA_BUTTONS").putExtra("type", type).setPackage(context.getPackageName()));
    }
}
