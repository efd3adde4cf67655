/*
 * Full-screen dialog that hosts a WebView showing the page from getUrl. onInitView finds the
 * WebView. onLoadData then sets up its settings, its page and browser clients and a JavaScript
 * bridge that calls back into this fragment, and loads the URL. onDestroy clears the WebView's
 * cache, form data and history and destroys it. The bridge's login and real-name callbacks do
 * nothing here.
 */
package app.dialog;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.sdk.core.common.R;
import app.jsbridge.JsBridge;
import app.util.FileLogger;

public abstract class WebDialogFragment extends BaseDialogFragment implements JsBridge.JsCallback {

    public int getBackgroundRes() {
        // Returning 0 makes the base skip setting a background, so the transparent WebView decides
        // the look.
        return 0;
    }

    public int getLayoutRes() {
        return R.layout.com_named_dialog_web;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        webView = findView(R.id.wv_content);
    }

    public abstract String getUrl();


    /**
     * Null until onInitView runs; onLoadData and onDestroy rely on that order.
     */
    public WebView webView;

    @Override
    public void hideSystemUi() {
        // Keeps navigation and status bars hidden but drops the base's layout-fullscreen flags, so
        // content is not laid out under the bars.
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );

    }

    @Override
    public void onStart() {
        // super runs first and sets the base width; this then replaces it with match-parent in
        // both directions.
        super.onStart();
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onLoadData() {


        WebView wv = webView;
        wv.setHorizontalScrollBarEnabled(false);
        wv.setVerticalScrollBarEnabled(false);
        wv.setScrollbarFadingEnabled(false);
        //设置WebView属性，能够执行Javascript脚本
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);  //设置js可用
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        // Set again to false further down; the later call wins, so pages cannot open multiple
        // windows.
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheMaxSize(26188800L);

        webSettings.setTextZoom(100);

        webSettings.setMediaPlaybackRequiresUserGesture(false);

        CookieManager.getInstance().setAcceptThirdPartyCookies(wv, true);

        //https页面按兼容模式加载http的混合内容（仅允许图片等被动内容，不加载http脚本）
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Scripts cannot open windows without a user action.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setSupportMultipleWindows(false);

        wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // These three calls block file URLs from loading local files or reaching other origins.
        webSettings.setAllowFileAccess(false);

        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);//HTML5的application Cache
        // The application cache lives under the app's private files directory in a webcache
        // folder.
        webSettings.setAppCachePath(wv.getContext().getFilesDir().getAbsolutePath() + "/webcache");

        //页面自适应
        webSettings.setUseWideViewPort(true);//用于设置webview推荐使用的窗口
        // Together with the wide viewport, the page is scaled out to fit the view width.
        webSettings.setLoadWithOverviewMode(true);//是否使用过预览模式加载界面
        webSettings.setSupportZoom(false);//不让改变大小
        webSettings.setBuiltInZoomControls(false);
        webSettings.setNeedInitialFocus(false);

        webSettings.setDefaultTextEncodingName("UTF-8");
        //html初始化显示，背景透明
        wv.setBackgroundColor(0);
        wv.getBackground().setAlpha(0);
        wv.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {

                super.onReceivedTitle(view, title);
            }
        });
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                FileLogger.writeLog("INFO", tag, "onPageFinished url:" + url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                String msg = "网页加载失败";
                if (error != null) {
                    // An error with a value replaces the default text with its toString.
                    msg = error.toString();
                }
                FileLogger.writeLog("INFO", tag, "onReceivedError：" + msg);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书校验失败时停止加载
                handler.cancel();
            }
        });
        // Uses the host from getActivity, not the activity stored by showDialog, and passes this
        // fragment as the callback target.
        JsBridge jsBridge = new JsBridge(getActivity(), this);
        // Registered before loadUrl, so the page's scripts can reach the bridge under this name
        // from the first load.
        wv.addJavascriptInterface(jsBridge, "HykbJsInterface");

        String url = getUrl();
        FileLogger.writeLog("INFO",tag,"url:" + url);
        wv.loadUrl(url);

    }

    @Override
    public void onDestroy() {
        // The WebView is null if the view was never created, and then there is nothing to release.
        if (webView != null) {
            webView.clearCache(true);
            webView.clearFormData();
            webView.clearHistory();
            webView.destroy();
        }
        super.onDestroy();

    }

    @Override
    public void onLoginResult(String token, int userId, String nickname) {
    }

    @Override
    public void onLoginClosed() {

    }

    @Override
    public void onRealNameResult(int code, String msg) {

    }

    @Override
    public void onRealNameClosed(int code, String msg) {

    }
}
