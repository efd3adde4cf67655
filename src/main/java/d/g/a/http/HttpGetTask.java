/*
 * Performs one GET on a worker thread. It builds the address with DensityUtils.appendParams, logs
 * it, opens a connection through HttpClient, copies the headers and hands the response to
 * HttpClient.processResponse. Any exception becomes onError(-4000, message) on the main thread,
 * and the connection is closed in every case.
 */
package d.g.a.http;

import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.Map;

import util.common.DensityUtils;
import app.net.callback.ResponseCallback;
import app.util.FileLogger;
import app.util.MainHandler;

/**
 * get 类型请求
 */
public class HttpGetTask implements Runnable {

    public final HttpClient client;
    public final String url;
    public final Map params;
    public final Map header;
    public final ResponseCallback callback;

    public HttpGetTask(HttpClient client, String url, Map params, Map header, ResponseCallback callback) {
        this.client = client;
        this.url = url;
        this.params = params;
        this.header = header;
        this.callback = callback;

    }

    @Override
    public void run() {
        HttpURLConnection con = null;
        try {
            String urlTmp = DensityUtils.appendParams(url, params);
            FileLogger.writeLog("INFO", client.tag, "requestGet url:" + urlTmp);
            con = HttpClient.openConnection(client, urlTmp);
            if (header != null && !header.isEmpty()) {
                // Keys and values are cast to String, so a non-String entry throws
                // ClassCastException and is reported as -4000.
                for (Iterator it = header.keySet().iterator(); it.hasNext(); ) {
                    String key = (String) it.next();
                    con.setRequestProperty(key, (String) header.get(key));
                }
            }
            con.setRequestMethod("GET");
            con.connect();
            HttpClient.processResponse(client, con, callback);
        } catch (final Exception e) {
            // Posted to the main thread, like every other result.
            MainHandler.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(-4000, e.getMessage());
                    }
                }
            });
        } finally {
            // Runs even while con is null, for example when appendParams threw before any
            // connection existed.
            HttpClient.disconnect(client, con);
        }
    }
}
