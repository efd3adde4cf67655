/*
 * ResponseCallback base that logs responses and routes them to subclass hooks. Non-empty data goes
 * to handleSuccess; empty data and any exception it throws become onError(-1, ...), which logs,
 * then calls handleError.
 */
package app.net.callback;

import android.text.TextUtils;

import app.util.FileLogger;

import org.json.JSONException;

public abstract class HttpResponseHandler implements ResponseCallback {

    @Override
    public void onSuccess(String data) {
        try {
            if (TextUtils.isEmpty(data)) {
                onError(-1, "服务端异常");
                return;
            }
            FileLogger.writeLog("INFO", "HttpRequest", "响应数据：" + data);
            handleSuccess(data);
        } catch (Exception e) {
            // Any exception from handleSuccess, including JSONException, becomes code -1 with the
            // exception message, which may be null.
            onError(-1, e.getMessage());
        }
    }

    public abstract void handleSuccess(String data) throws JSONException;

    @Override
    public void onError(int code, String reason) {
        FileLogger.writeLog("ERROR", "HttpRequest", "请求错误：code = " + code + ", message = " + reason);
        handleError(code, reason);
    }

    public abstract void handleError(int code, String reason);
}
