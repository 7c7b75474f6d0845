/*
 * Runs a ChunkLoadTask for url with chunk index 0 and offset 0.
 */
package tasks;

/**
 * Pushes the whole of url to the decoder from its start, in chunks of chunkSize.
 */
public final class PushLoadTask implements Runnable {
    public final String url;
    public final int chunkSize;
    public final int repeat;

    public PushLoadTask(String url, int chunkSize, int repeat) {
        this.url = url;
        this.chunkSize = chunkSize;
        this.repeat = repeat;
    }

    @Override
    public void run() {
        // Called directly rather than on a new thread, so this task's own thread does the load.
        new ChunkLoadTask(url, 0, chunkSize, 0, repeat).run();
    }
}
