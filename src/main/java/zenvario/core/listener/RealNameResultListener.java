/*
 * Single callback carrying a real-name verification result code and message.
 */
package zenvario.core.listener;

/**
 * 实名认证结果回调
 */
public interface RealNameResultListener {
    void onResult(int code, String msg);
}
