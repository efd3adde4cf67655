/*
 * Sends a JSONObject as a POST body on a worker thread, with no caller-supplied headers, and
 * reports through HttpClient.processResponse. Exceptions are classified on the main thread as in
 * HttpPostTask: I/O failures give -4001 with the text 请检测网络, and anything else gives -4000.
 */
package d.g.a.http;

import java.io.PrintWriter;
import java.net.HttpURLConnection;

import org.json.JSONObject;

import app.net.callback.ResponseCallback;
import app.util.FileLogger;
import app.util.MainHandler;

/**
 * json数据 类型请求
 */
public class JsonPostTask implements Runnable {
    public final HttpClient client;
    public final String url;
    public final JSONObject json;
    public final ResponseCallback callback;

    public JsonPostTask(HttpClient client, String url, JSONObject json, ResponseCallback callback) {
        this.client = client;
        this.url = url;
        this.json = json;
        this.callback = callback;

    }

    @Override
    public void run() {
        HttpURLConnection con = null;
        PrintWriter out = null;
        try {
            FileLogger.writeLog("INFO", client.tag, "requestPost url:" + url);
            con = HttpClient.openConnection(client, url);
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);
            out = new PrintWriter(con.getOutputStream());
            // A null json fails here with NullPointerException, which is reported as -4000.
            out.write(json.toString());
            // Flushing pushes the buffered text into the connection stream before processResponse
            // asks for the response code. PrintWriter does not throw IOException from write or
            // flush, so a write failure shows up only through a later call.
            out.flush();
            HttpClient.processResponse(client, con, callback);
            out.close();
        } catch (final Exception e) {
            // Posted to the main thread, like every other result.
            MainHandler.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // IOException covers every listed network type except TimeoutException, so
                        // any I/O error, including one while reading the response, yields -4001.
                        if (e instanceof java.net.UnknownHostException || e instanceof java.net.ConnectException
                                || e instanceof java.util.concurrent.TimeoutException || e instanceof java.net.ProtocolException
                                || e instanceof java.io.IOException
                                || e instanceof java.io.EOFException || e instanceof javax.net.ssl.SSLException
                                || e instanceof javax.net.ssl.SSLHandshakeException) {
                            FileLogger.writeLog("INFO", client.tag, "请检测网络:" + e.getMessage());
                            //网络层异常
                            callback.onError(-4001, "请检测网络");
                        } else {
                            //数据层异常
                            callback.onError(-4000, e.getMessage());
                        }
                    }
                }
            });
        } finally {
            HttpClient.disconnect(client, con);
        }
    }
}
