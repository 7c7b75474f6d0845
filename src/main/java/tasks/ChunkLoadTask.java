/*
 * Holds the parameters of one chunked load and, when run, hands them to PLoader's HTTPS reader or
 * file reader on the calling thread. The five fields are final, so one task always describes the
 * same load. PushLoadTask builds one of these for a whole-file load from offset 0.
 */
package tasks;

import sylario.mp3decoder.PLoader;

/**
 * Loads url from startOffset in chunks of chunkSize for the decoder: a web address by Range
 * request (over https), anything else as a local file. chunkIndex is passed on as the chunks'
 * type, repeat as the decoder's tag for this load.
 */
public final class ChunkLoadTask implements Runnable {
    public final String url;
    public final int chunkIndex;
    public final int chunkSize;
    public final int startOffset;
    public final int repeat;

    public ChunkLoadTask(String url, int chunkIndex, int chunkSize, int startOffset, int repeat) {
        this.url = url;
        this.chunkIndex = chunkIndex;
        this.chunkSize = chunkSize;
        this.startOffset = startOffset;
        this.repeat = repeat;
    }

    @Override
    public void run() {
        // The prefix test matches both http and https addresses; any other string is read as a
        // file path.
        if (url.startsWith("http")) {
            PLoader.makeHttpsPartsRequest(url, chunkSize, startOffset, chunkIndex, repeat);
        } else {
            PLoader.makeFilePartsRequest(url, chunkSize, startOffset, chunkIndex, repeat);
        }
    }
}
