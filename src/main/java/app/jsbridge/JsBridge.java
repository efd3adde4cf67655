/*
 * Receives calls from JavaScript in a WebView and relays them to a JsCallback listener. Login and
 * real-name results and close events are logged, then wrapped in Runnables posted to the
 * main-thread Handler, so the listener runs on the UI thread rather than the thread the WebView
 * uses for JavaScript calls. The jump requests instead open a browser directly on the calling
 * thread.
 */
package app.jsbridge;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import app.report.SharedInstance;
import app.util.FileLogger;
import app.util.MainHandler;
import util.common.DensityUtils;

import java.util.Objects;

/**
 * 供 WebView 调用的 JS 接口，回调在主线程分发
 */
public class JsBridge {

    public final String tag = JsBridge.class.getSimpleName();
    public Context context;
    /**
     * Read inside each posted Runnable, not when the JavaScript call arrives, so a listener set to
     * null before the Runnable runs drops that event.
     */
    public JsCallback listener;

    public JsBridge(Context context, JsCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 登录回调
     */
    @JavascriptInterface
    public void onLoginCallback(final String json, final int code, final String msg) {
        FileLogger.writeLog("ERROR", tag, "code= " + code + "json=" + json + "====msg==" + msg);
        // The parameters are final so this anonymous Runnable can capture them for the later
        // main-thread run.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoginResult(json, code, msg);
                }
            }
        };
        // Hands the call from the JavaScript thread to the main looper; it runs later, in order
        // with other messages already posted there.
        MainHandler.mainHandler.post(runnable);
    }

    /**
     * 关闭登陆
     */
    @JavascriptInterface
    public void onLoginClose() {
        Log.e(tag, "onLoginClose");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoginClosed();
                }
            }
        };
        MainHandler.mainHandler.post(runnable);
    }

    /**
     * Web 跳转地址
     */
    @JavascriptInterface
    public void onJumpToWeb(String url) {
        FileLogger.writeLog("ERROR", tag, "onJumpToWeb= " + url);
        // Unlike the callbacks, this opens the browser on the calling thread without going through
        // the main handler.
        DensityUtils.openBrowser(context, url);
    }

    /**
     * 跳转到应用下载页
     */
    @JavascriptInterface
    public void onJumpToDownloadApp() {
        FileLogger.writeLog("ERROR", tag, "onJumpToDownloadApp= ");
        Objects.requireNonNull(SharedInstance.getInstance());
        DensityUtils.openBrowser(context, "https://m.download.example/qd-pay.html");
    }

    /**
     * 实名认证回调
     */
    @JavascriptInterface
    public void onRealNameCallback(final int code, final String msg) {
        FileLogger.writeLog("ERROR", tag, "onRealNameCallback= " + code + "===msg=" + msg);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRealNameResult(code, msg);
                }
            }
        };
        // Same main-thread handoff as the login result: log first, then post, so the log entry is
        // written before the listener runs.
        MainHandler.mainHandler.post(runnable);
    }

    /**
     * 关闭实名认证
     */
    @JavascriptInterface
    public void onRealNameClose(final int code, final String msg) {
        FileLogger.writeLog("ERROR", tag, "onRealNameClose code:" + code + ",msg:" + msg);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRealNameClosed(code, msg);
                }
            }
        };
        // Posted like the other events, so close notifications reach the listener in the order
        // JavaScript sent them.
        MainHandler.mainHandler.post(runnable);
    }

    /**
     * Implemented by the WebView host; each of these methods is only invoked from a Runnable
     * posted to MainHandler.
     */
    public interface JsCallback {
        void onLoginResult(String json, int code, String msg);

        void onLoginClosed();

        void onRealNameResult(int code, String msg);

        void onRealNameClosed(int code, String msg);
    }
}
