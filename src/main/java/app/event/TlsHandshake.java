package app.event;

import java.security.cert.Certificate;
import java.util.List;

/** A completed TLS handshake, as the pinning check reads it. */
public interface TlsHandshake {

    /** The certificates the server sent. */
    List<Certificate> certificates();
}
