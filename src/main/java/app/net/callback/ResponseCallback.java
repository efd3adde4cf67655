/*
 * String-level HTTP result callback; success handlers may throw JSONException while parsing the
 * body.
 */
package app.net.callback;

import org.json.JSONException;

public interface ResponseCallback {
    void onSuccess(String data) throws JSONException;

    void onError(int code, String reason);
}
