/*
 * Holds a ChainCleaner in a mutable field. The cleaner receives the presented chain and the
 * hostname and returns the chain used for pin matching.
 */
package app.event;

import java.security.cert.Certificate;
import java.util.List;

/** The certificate pinner's part that PathData's pinning check reads: its chain cleaner. */
public final class CertPinner {

    /** Turns a server's certificate chain into the chain that ends at a trusted root. */
    public interface ChainCleaner {
        List<Certificate> clean(List<Certificate> chain, String hostname);
    }

    public ChainCleaner chainCleaner;
}
