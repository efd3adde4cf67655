/*
 * A HostnameVerifier that defers every decision to the default verifier HttpsURLConnection held
 * when this class was loaded, so it accepts and rejects the same hostnames.
 */
package d.g.a.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class PlatformHostnameVerifier implements HostnameVerifier {

    /**
     * Captured once when the class loads. Later changes to the default verifier are not seen.
     */
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // Accepts exactly the hostnames the platform default verifier accepts.
        return PLATFORM_VERIFIER.verify(hostname, session);
    }
}
