/*
 * Performs one POST of a map body on a worker thread. It logs the address and each header, sets
 * the headers, writes the body produced by DensityUtils.mapToString, then lets
 * HttpClient.processResponse report the reply. A non-200 reply keeps its real status code. A
 * thrown exception is sorted on the main thread into a network error (-4001) or a data error
 * (-4000), and the connection is released in finally.
 */
package d.g.a.http;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.Map;

import util.text.StringHelper;
import util.common.DensityUtils;
import app.net.callback.ResponseCallback;
import app.util.FileLogger;
import app.util.MainHandler;

/**
 * post 类型请求
 */
public class HttpPostTask implements Runnable {
    public final HttpClient client;
    public final String url;
    public final Map headers;
    public final Map body;
    public final ResponseCallback callback;

    public HttpPostTask(HttpClient client, String url, Map headers, Map body, ResponseCallback callback) {
        this.client = client;
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpURLConnection con = null;
        try {
            FileLogger.writeLog("INFO", client.tag, "requestPost url:" + url);
            con = HttpClient.openConnection(client, url);
            if (headers != null && !headers.isEmpty()) {
                for (Iterator it = headers.keySet().iterator(); it.hasNext(); ) {
                    String key = (String) it.next();
                    // Header values are written to the file log in full before they are set.
                    FileLogger.writeLog("INFO", client.tag, "param key:" + key + ",value:" + (String) headers.get(key));
                    con.setRequestProperty(key, (String) headers.get(key));
                }
            }
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);
            String bodyJson = DensityUtils.mapToString(body);
            DataOutputStream out = new DataOutputStream(con.getOutputStream());
            // getBytes() uses the platform default charset, so non-ASCII text in the body depends
            // on the device's default encoding.
            out.write(bodyJson.getBytes());
            out.flush();
            out.close();
            HttpClient.processResponse(client, con, callback);
        } catch (final Exception e) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // Every listed type except TimeoutException is an IOException subclass, so
                        // in effect any IOException maps to -4001 with a fixed message, including
                        // failures inside processResponse. Anything else maps to -4000 with the
                        // exception's own message, for example a ClassCastException from a
                        // non-String header.
                        if (e instanceof java.net.UnknownHostException || e instanceof java.net.ConnectException
                                || e instanceof java.util.concurrent.TimeoutException || e instanceof java.net.ProtocolException
                                || e instanceof java.io.IOException
                                || e instanceof java.io.EOFException || e instanceof javax.net.ssl.SSLException
                                || e instanceof javax.net.ssl.SSLHandshakeException) {
                            FileLogger.writeLog("INFO", client.tag, StringHelper.builder("网络连接异常:").append(e.getMessage()).toString());
                            //网络
                            callback.onError(-4001, "网络连接异常");
                        } else {
                            //数据
                            callback.onError(-4000, e.getMessage());
                        }
                    }
                }
            };
            // Both the callback and the network log line run on the main thread.
            MainHandler.mainHandler.post(task);
        } finally {
            HttpClient.disconnect(client, con);
        }
    }

}
