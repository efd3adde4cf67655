/*
 * Checks that JsBridge moves the page's callbacks onto the main looper in call order, and that the
 * page's jump and download calls start browser intents. The first test calls the bridge from a
 * plain thread and only then drains the main looper; the second drives the bridge of an opened web
 * login dialog.
 */
package app.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.login.LoginWebDialog;
import sdk.testing.SdkTestBase;

/**
 * Job 15: page callbacks reach the dialog on the main thread in order; the page's links open the
 * browser.
 */
public class JsBridgeTest extends SdkTestBase {

    @Test
    public void callbacksArriveOnTheMainThreadInOrder() throws Exception {
        List<String> calls = new ArrayList<>();
        JsBridge bridge = new JsBridge(activity, new JsBridge.JsCallback() {
            // Tags each call with the thread it ran on, so a call made directly on the page thread
            // would show @other.
            void record(String call) {
                calls.add(call + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@other"));
            }

            public void onLoginResult(String json, int code, String msg) {
                record("login " + code);
            }

            public void onLoginClosed() {
                record("closed");
            }

            public void onRealNameResult(int code, String msg) {
                record("realName " + code);
            }

            public void onRealNameClosed(int code, String msg) {
                record("realNameClosed " + code);
            }
        });
        // the web view calls the bridge on its own thread
        Thread page = new Thread(() -> {
            bridge.onLoginCallback("{}", 100, "");
            bridge.onRealNameCallback(1, "ok");
            bridge.onRealNameClose(2, "");
            bridge.onLoginClose();
        });
        page.start();
        page.join();
        // Still empty after the page thread has finished, so the bridge posted the calls instead
        // of running them; idle then runs them.
        assertTrue(calls.isEmpty());
        idle();
        assertEquals(List.of("login 100@main", "realName 1@main", "realNameClosed 2@main", "closed@main"), calls);
    }

    @Test
    public void jumpAndDownloadOpenTheBrowser() {
        LoginWebDialog web = openWebLogin("10001");
        page(web).onJumpToWeb("https://www.gameportal.example/help");
        Intent jump = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, jump.getAction());
        assertEquals("https://www.gameportal.example/help", jump.getDataString());
        // The download call takes no address and opens a fixed one.
        page(web).onJumpToDownloadApp();
        assertEquals("https://m.download.example/qd-pay.html", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
