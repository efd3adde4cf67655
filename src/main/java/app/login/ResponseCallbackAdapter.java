/*
 * Adapts a raw response callback to an EventCallback, sending the request key and parameters given
 * at construction along with each result. A body goes to onMessage and an error code and message
 * go to onResult; with a null EventCallback, results are dropped.
 */
package app.login;

import java.util.Map;

import app.net.callback.EventCallback;
import app.net.callback.ResponseCallback;

public final class ResponseCallbackAdapter implements ResponseCallback {

    public final EventCallback callback;
    public final String key;
    public final Map params;

    public ResponseCallbackAdapter(EventCallback callback, String key, Map params) {
        this.callback = callback;
        this.key = key;
        this.params = params;
    }

    @Override
    public void onSuccess(String response) {
        if (callback != null) {
            callback.onMessage(key, params, response);
        }
    }

    @Override
    public void onError(int code, String msg) {
        if (callback != null) {
            callback.onResult(key, params, code, msg);
        }
    }
}
