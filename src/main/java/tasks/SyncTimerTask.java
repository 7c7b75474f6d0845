/*
 * Each run calls PLoader.sync on the Timer's own background thread.
 */
package tasks;

import java.util.TimerTask;

import sylario.mp3decoder.PLoader;

/**
 * The decoder's clock: PLoader's sync timer runs this once a second.
 */
public final class SyncTimerTask extends TimerTask {
    @Override
    public void run() {
        PLoader.sync();
    }
}
