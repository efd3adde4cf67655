package d.g.a.http;

import java.io.IOException;
import java.net.HttpURLConnection;

import app.net.callback.ResponseCallback;

/**
 * 失败回调
 */
public class ErrorCallbackTask implements Runnable {
    /**
     * Reports a non-200 response code together with the connection's response message.
     */
    public final ResponseCallback callback;
    public final int statusCode;
    public final HttpURLConnection con;

    public ErrorCallbackTask(ResponseCallback callback, int statusCode, HttpURLConnection con) {
        this.callback = callback;
        this.statusCode = statusCode;
        this.con = con;
    }

    @Override
    public void run() {
        if (this.callback != null) {
            try {
                // The message is read from the connection when this task runs. If that read throws
                // IOException, the callback gets the exception's message instead.
                this.callback.onError(this.statusCode, this.con.getResponseMessage());
            } catch (IOException e) {
                this.callback.onError(this.statusCode, e.getMessage());
            }
        }
    }
}
