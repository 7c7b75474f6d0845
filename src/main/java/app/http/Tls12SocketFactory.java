/*
 * Wraps the default TLS socket factory and limits every socket it creates to TLS 1.1 and 1.2. Each
 * createSocket overload forwards to the delegate, then passes the result through enableTls12
 * before returning it, and the cipher-suite queries are forwarded unchanged. The delegate comes
 * from a fresh TLS context set up with the platform's default key managers, trust managers and
 * random source.
 */
package app.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class Tls12SocketFactory extends SSLSocketFactory {
    public final SSLSocketFactory delegate;

    public Tls12SocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext sSLContextInstance = SSLContext.getInstance("TLS");
        sSLContextInstance.init(null, null, null);
        SSLSocketFactory socketFactory = sSLContextInstance.getSocketFactory();
        this.delegate = socketFactory;
    }

    /**
     * Sockets that are null or are not SSLSockets are left as they are. An SSLSocket has its
     * enabled protocol list replaced, which throws IllegalArgumentException if the platform
     * supports neither name.
     */
    public static void enableTls12(Socket socket) {
        if (socket != null && (socket instanceof SSLSocket)) {
            ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.1", "TLSv1.2"});
        }
    }

    @Override
    public final Socket createSocket() throws IOException {
        Socket socketCreateSocket = this.delegate.createSocket();
        enableTls12(socketCreateSocket);
        return socketCreateSocket;
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException {
        Socket socketCreateSocket = this.delegate.createSocket(host, port);
        enableTls12(socketCreateSocket);
        return socketCreateSocket;
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket socketCreateSocket = this.delegate.createSocket(host, port, localHost, localPort);
        enableTls12(socketCreateSocket);
        return socketCreateSocket;
    }

    @Override
    public final Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socketCreateSocket = this.delegate.createSocket(host, port);
        enableTls12(socketCreateSocket);
        return socketCreateSocket;
    }

    @Override
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket socketCreateSocket = this.delegate.createSocket(address, port, localAddress, localPort);
        enableTls12(socketCreateSocket);
        return socketCreateSocket;
    }

    @Override
    public final Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        Socket socketCreateSocket = this.delegate.createSocket(s, host, port, autoClose);
        enableTls12(socketCreateSocket);
        return socketCreateSocket;
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        return this.delegate.getDefaultCipherSuites();
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return this.delegate.getSupportedCipherSuites();
    }
}
