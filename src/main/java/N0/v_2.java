/*
 * Keeps only the socket that the timeout applies to, fixed at construction.
 */
package N0;

import java.net.Socket;

/** The timeout of reads and writes on a socket. */
public final class v_2 {
    public final Socket socket;

    public v_2(Socket socket) {
        this.socket = socket;
    }
}
