/*
 * Listener for request outcomes keyed by url and params: either a result code with message, or a
 * plain message.
 */
package app.net.callback;

import java.util.Map;

public interface EventCallback {
    void onResult(String url, Map<String, Object> param, int code, String message);

    void onMessage(String url, Map<String, Object> param, String message);
}
