/*
 * Applies one integer state to either an activity's progress bar or a media session, chosen by
 * kind. Kinds other than 1 and 2 do nothing.
 */
package animation;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.ProgressBar;

import app.playback.MediaServiceBase;
import sylario.lkmp.R;

/**
 * Posted to the main thread with a state code. Kind 1: shows the update download's progress (code
 * in percent) on the update screen. Kind 2: sets the media session's playback state (2 paused, 3
 * playing) at the service's current position.
 */
public final class StateUpdateTask implements Runnable {
    public final int code;
    public final int kind;
    public final Object target;

    public StateUpdateTask(int code, int kind, Object target) {
        this.code = code;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // Kind 1 needs target to be an Activity whose layout contains the progressBar view.
        if (kind == 1) {
            ((ProgressBar) ((Activity) target).findViewById(R.id.progressBar)).setProgress(code);
        } else if (kind == 2) {
            MediaServiceBase service = (MediaServiceBase) target;
            MediaSessionCompat session = service.getMediaSession();
            // A service without a session skips the update.
            if (session != null) {
                // The position is multiplied by 1000 into the milliseconds the session expects, so
                // 42 becomes 42000. With speed 1.0 and the current elapsed time, the session can
                // advance the position by itself.
                session.setPlaybackState(new PlaybackStateCompat.Builder().setActions(823L)
                        .setState(code, service.getPosition() * 1000L, 1.0f, SystemClock.elapsedRealtime()).build());
            }
        }
    }
}
