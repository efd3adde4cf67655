/*
 * Sends log reports through SdkLogReporter and counts what the fake server receives: a repeat of
 * an action within 3 seconds is dropped, another action goes out, and the sent fields carry the
 * game id, stored user id, SDK level and device model.
 */
package app.report;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import d.g.a.http.SdkManager;
import platform.HykbPlatform;
import sdk.testing.SdkTestBase;

/**
 * Job 12: at most one log report per action every 3 s, with game, user, OS and device fields.
 */
public class SdkLogReporterTest extends SdkTestBase {

    /**
     * Builds a report with only its action set, sent with the platform headers.
     */
    static void report(String action) {
        Map<String, Object> params = new HashMap<>();
        params.put("action", action);
        SdkLogReporter.sendThrottledLog(params, HykbPlatform.getHeaders(), null);
    }

    @Test
    public void onePerActionEveryThreeSecondsWithItsFields() {
        SdkManager.Holder.INSTANCE.appId = "10001";
        storeSession("u_minor", "2", "tok_minor");
        report("平台登录");
        report("平台登录");
        report("用户校验");
        // Two, not three: the second platform-login report fell inside the first one's 3 seconds.
        waitFor(() -> server.received("/sdkLog/").size() == 2);
        Map<String, String> first = server.received("/sdkLog/").get(0);
        assertEquals("10001", first.get("gameId"));
        assertEquals("u_minor", first.get("userId"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), first.get("osVersion"));
        assertEquals(Build.MODEL, first.get("device"));

        // within 3 s of the last report it is dropped, after 3 s it goes out
        SdkLogReporter.lastSentTimes.put("平台登录", System.currentTimeMillis() - 2900);
        report("平台登录");
        SdkLogReporter.lastSentTimes.put("用户校验", System.currentTimeMillis() - 3100);
        report("用户校验");
        waitFor(() -> server.received("/sdkLog/").size() == 3);
        assertEquals("用户校验", server.received("/sdkLog/").get(2).get("action"));
    }
}
