/*
 * An X509TrustManager that delegates to the first X509TrustManager from the default
 * TrustManagerFactory, initialised with the system trust store. Each instance looks that manager
 * up when it is constructed, and construction throws IllegalStateException if the lookup fails. A
 * failed check surfaces as an unchecked IllegalArgumentException that wraps the
 * CertificateException, so callers that catch only CertificateException will not see it.
 */
package d.g.a.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class PlatformTrustManager implements X509TrustManager   {

    /**
     * Delegates every check to the platform's default trust manager.
     */
    private final X509TrustManager platformManager = platformTrustManager();

    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trust store.
            factory.init((KeyStore) null);
            // A factory may return managers of several kinds; the first X509 one is taken.
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            // Algorithm and key store errors become unchecked, so they also end construction.
            throw new IllegalStateException(e);
        }
        // Construction fails if the platform offers no X509TrustManager.
        throw new IllegalStateException("No X509TrustManager available");
    }

    @Override
    public void checkClientTrusted(java.security.cert.X509Certificate[] xcs, String string) {
        try {
            platformManager.checkClientTrusted(xcs, string);
        } catch (CertificateException e) {
            // Rejected chains are rethrown unchecked, because this override declares no checked
            // exception.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void checkServerTrusted(java.security.cert.X509Certificate[] xcs, String string) {
        try {
            platformManager.checkServerTrusted(xcs, string);
        } catch (CertificateException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public java.security.cert.X509Certificate[] getAcceptedIssuers() {
        // Returns the delegate's issuers, which are the trusted CAs of the system store.
        return platformManager.getAcceptedIssuers();
    }
}
