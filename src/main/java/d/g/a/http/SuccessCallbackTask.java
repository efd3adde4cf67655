/*
 * Runnable posted to the main thread that delivers a 200 response body to onSuccess.
 */
package d.g.a.http;

import app.net.callback.ResponseCallback;

public class SuccessCallbackTask implements Runnable {
    public final ResponseCallback callback;
    public final String message;

    public SuccessCallbackTask(ResponseCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }


    @Override
    public void run() {
        if (this.callback != null) {
            try {
                // Exceptions from onSuccess are swallowed, so they never reach the main-thread
                // handler.
                this.callback.onSuccess(message);
            } catch (Exception ignored) {
            }
        }
    }
}
