/*
 * Abstract HTTP client: subclasses send a url with params and headers and report the outcome
 * through ResponseCallback.
 */
package app.net;

import app.net.callback.ResponseCallback;

import java.util.Map;

/**
 * http 请求
 */
public abstract class BaseRequest {

    public final String tag = this.getClass().getSimpleName();

    public abstract void request(String url, Map<String, Object> param, Map<String, String> headers, ResponseCallback callback);
}
