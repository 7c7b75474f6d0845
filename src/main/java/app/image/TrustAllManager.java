/*
 * X509 trust manager that forwards client and server chain checks to the platform's default X509
 * trust manager, fetched anew from a TrustManagerFactory on every check. It reports no accepted
 * issuers and returns an empty array instead. Any failure to set up the default manager surfaces
 * as a CertificateException, so the check fails rather than passing.
 */
package app.image;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import kotlin.jvm.internal.Intrinsics;

public final class TrustAllManager implements X509TrustManager {
    public final void checkClientTrusted(X509Certificate[] x509CertificateArr, String str) throws CertificateException {
        Intrinsics.checkNotNullParameter(x509CertificateArr, "certs");
        Intrinsics.checkNotNullParameter(str, "authType");
        platformTrustManager().checkClientTrusted(x509CertificateArr, str);
    }

    public final void checkServerTrusted(X509Certificate[] x509CertificateArr, String str) throws CertificateException {
        Intrinsics.checkNotNullParameter(x509CertificateArr, "certs");
        Intrinsics.checkNotNullParameter(str, "authType");
        platformTrustManager().checkServerTrusted(x509CertificateArr, str);
    }

    public final X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    // Validates chains against the system's default trust store.
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory use the system's default trust anchors.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Wrapping keeps the declared exception type, so callers of the check methods get a
            // CertificateException for setup failures as well as for rejected chains.
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }
}
