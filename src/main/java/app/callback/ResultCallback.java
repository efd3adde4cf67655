/*
 * Generic callback that gets either a typed success value or an integer error code with a message.
 */
package app.callback;

public interface ResultCallback<T> {
    void onSuccess(T t);

    void onError(int code, String message);
}
