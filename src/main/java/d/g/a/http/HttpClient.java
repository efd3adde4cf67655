/*
 * Runs requests on the shared ThreadPool executor and reports their outcomes through MainHandler.
 * request queues an HttpPostTask. Each task calls openConnection, writes its request, passes the
 * connection to processResponse, and finally calls disconnect. processResponse reads a 200 body
 * into a SuccessCallbackTask and wraps any other status in an ErrorCallbackTask.
 */
package d.g.a.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import app.net.BaseRequest;
import app.net.callback.ResponseCallback;
import app.util.MainHandler;
import app.util.ThreadPool;

/**
 *
 * http请求处理
 */
public class HttpClient extends BaseRequest {
    /**
     * Shared instance that ServiceConfig hands out as its default request method.
     */
    public static final BaseRequest instance = new HttpClient();

    @Override
    public void request(String url, Map<String, Object> payload, Map<String, String> headers, ResponseCallback callback) {
        // The headers go out as request headers and the payload becomes the body.
        HttpPostTask httpPostTask = new HttpPostTask(this, url, headers, payload, callback);
        ThreadPool.executor.execute(httpPostTask);
    }

    public static void disconnect(HttpClient client, HttpURLConnection con) {
        // Accepts null because each task's finally block calls this even when openConnection
        // failed.
        if (con != null) {
            con.disconnect();
        }
    }
    //链接，HTTPS 使用系统默认的证书与主机名校验
    public static HttpURLConnection openConnection(HttpClient client, String url) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        // Connect and read each time out after 7000 ms, and a stalled read surfaces as an
        // IOException in the task.
        con.setConnectTimeout(7 * 1000);
        con.setReadTimeout(7 * 1000);
        con.setRequestProperty("Connection", "Keep-Alive");
        con.setUseCaches(false);
        return con;
    }
    //解析反馈数据
    public static void processResponse(HttpClient client, HttpURLConnection con, ResponseCallback callback) throws IOException {
        final int responseCode = con.getResponseCode();
        // Only 200 counts as success, so 201 or 204 go to the error path with their own code.
        boolean isSuccess = responseCode == HttpURLConnection.HTTP_OK;
        if (isSuccess) {
            InputStream is = con.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuffer response = new StringBuffer();
            String line;
            // readLine drops line terminators, so a two-line body "a\nb" arrives as "ab".
            while ((line = rd.readLine()) != null) {
                response.append(line);
            }
            rd.close();
            final String result = response.toString();
            SuccessCallbackTask task = new SuccessCallbackTask(callback, result);
            MainHandler.mainHandler.post(task);
        } else {
            final ErrorCallbackTask errorCallbackTask = new ErrorCallbackTask(callback, responseCode, con);
            MainHandler.mainHandler.post(errorCallbackTask);
        }
    }

}
