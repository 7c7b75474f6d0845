/*
 * A subclass parses frames for a handler: the preface first, then nextFrame in a loop until it
 * returns false. close releases the source.
 */
package app.http;

import java.io.Closeable;
import java.io.IOException;

/**
 * Reads HTTP/2 frames and hands each to a handler.
 */
public abstract class FrameReader implements Closeable {
    public abstract void readPreface(Object handler) throws IOException;

    /** Reads one frame; false at the end of the stream. */
    public abstract boolean nextFrame(Object handler, boolean requireSettings) throws IOException;
}
