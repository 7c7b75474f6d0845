/*
 * Adapts a trust manager to okhttp's TrustRootIndex by calling a reflectively obtained lookup
 * method that maps a certificate to the trust anchor of its issuer. The anchor's certificate is
 * returned, and instances compare by the trust manager and method pair.
 */
package app.core

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.security.cert.TrustAnchor
import java.security.cert.X509Certificate

import javax.net.ssl.X509TrustManager

import okhttp3.internal.tls.TrustRootIndex

class CustomTrustRootIndex(
    val trustManager: X509TrustManager,
    val findByIssuerAndSignatureMethod: Method,
) : TrustRootIndex {

    /**
     * The invoked method must return a TrustAnchor; any other result fails the cast with
     * ClassCastException.
     */
    override fun findByIssuerAndSignature(certificate: X509Certificate): X509Certificate? = try {
        val trustAnchor = findByIssuerAndSignatureMethod.invoke(trustManager, certificate)
        (trustAnchor as TrustAnchor).trustedCert
    } catch (e: IllegalAccessException) {
        throw AssertionError("unable to get issues and signature", e)
    } catch (e: InvocationTargetException) {
        // An exception thrown inside the lookup means no trusted issuer was found, and it is
        // reported as null.
        null
    }

    /**
     * Two indexes are equal only when both the trust manager and the lookup method are equal.
     */
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is CustomTrustRootIndex -> false
        trustManager != other.trustManager -> false
        else -> findByIssuerAndSignatureMethod == other.findByIssuerAndSignatureMethod
    }

    /**
     * Combines the same two fields that equals compares, so equal instances hash alike.
     */
    override fun hashCode(): Int {
        var result = trustManager.hashCode()
        result = 31 * result + findByIssuerAndSignatureMethod.hashCode()
        return result
    }

    override fun toString(): String =
        "CustomTrustRootIndex(trustManager=$trustManager, findByIssuerAndSignatureMethod=$findByIssuerAndSignatureMethod)"
}
