/*
 * Calls host.load with the stored handler on whichever thread runs this task, such as an executor
 * worker. The load therefore runs off the caller's thread.
 */
package app.lyrics;

import android.os.Handler;

import app.event.LyricsHost;

/**
 * Runs a LyricsHost load off the main thread; the picture comes back through handler.
 */
public final class LyricsTask implements Runnable {
    public final LyricsHost host;
    public final Handler handler;
    public final int kind;

    public LyricsTask(LyricsHost host, Handler handler, int kind) {
        this.host = host;
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void run() {
        host.load(handler);
    }
}
