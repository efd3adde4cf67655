/*
 * Lifecycle contract letting a holder be cancelled and asked whether it was.
 */
package app.callback;

/**
 * 生命周期接口
 */
public interface Cancelable<T> {

    void cancel();

    boolean isCancelled();
}
