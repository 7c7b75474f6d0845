/*
 * Pairs a connection with the socket it runs over.
 */
package network.connection;

import java.net.Socket;

/**
 * A connection and its socket.
 */
public final class l_2 {
    public Socket socket;
}
