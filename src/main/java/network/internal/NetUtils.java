/*
 * Holds shared constants for the HTTP code and a socket close that swallows I/O failures.
 */
package network.internal;

import java.io.IOException;
import java.net.Socket;

/**
 * Constants and helpers of the HTTP client code.
 */
public final class NetUtils {
    public static final byte[] emptyBytes = new byte[0];
    public static final String clientName = "OkHttp";

    private NetUtils() {
    }

    /** Closes the socket, ignoring I/O errors. */
    public static void closeQuietly(Socket socket) {
        try {
            // Only IOException is caught; a null socket still throws NullPointerException.
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
