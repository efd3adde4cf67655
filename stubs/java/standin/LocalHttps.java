package standin;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * STAND-IN harness: sends the SDK's fixed https addresses (the access-token and alive endpoints)
 * to the stand-in server on 127.0.0.1 instead of the outside world, keeping their paths. The
 * server's port is read at each connection from the "standin.port" system property.
 */
public class LocalHttps extends URLStreamHandler {
    private static boolean installed;

    public static synchronized void install() {
        if (installed || System.getProperty("standin.https") != null) {
            return;
        }
        URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new LocalHttps() : null);
        System.setProperty("standin.https", "installed");
        installed = true;
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        int port = Integer.parseInt(System.getProperty("standin.port"));
        return new URL("http", "127.0.0.1", port, url.getFile()).openConnection();
    }
}
