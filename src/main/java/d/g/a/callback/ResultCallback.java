/*
 * Callback interface that reports an outcome as an integer code plus a message.
 */
package d.g.a.callback;

public interface ResultCallback {
    /**
     * 回调监听
     */
    void onResult(int code, String message);
}
