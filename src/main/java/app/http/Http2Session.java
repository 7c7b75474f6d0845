/*
 * Has one abstract method, so each session type decides how the two codes and the cause are
 * handled.
 */
package app.http;

import java.io.IOException;

/**
 * An HTTP/2 connection, closed with a connection code, a stream code and an optional cause.
 */
public abstract class Http2Session {
    public abstract void close(int connectionCode, int streamCode, IOException cause);
}
