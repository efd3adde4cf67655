/*
 * Uploads SDK log events to a sdkLog/ endpoint, dropping repeats of the same action within three
 * seconds. The last send time per action is kept in a shared concurrent map, and common device and
 * user fields are added to the caller's param map before the request.
 */
package app.report;

import android.os.Build;

import d.g.a.http.SdkManager;
import d.g.a.http.ServiceConfig;
import app.net.callback.ResponseCallback;
import app.util.UserUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 上传 SDK 日志，同一 action 3 秒内只上传一次
 */
public class SdkLogReporter {
    public static final Map<String, Long> lastSentTimes = new ConcurrentHashMap<>();
    /**
     * Built once at class load from the configured payload, so later changes to that payload do
     * not alter this URL.
     */
    public static final String logUrl = ServiceConfig.Holder.INSTANCE.serviceConfig.getPayload().payload + "sdkLog/";

    public static void sendThrottledLog(Map<String, Object> param, Map<String, String> headers, ResponseCallback callback) {
        String action = (String) param.get("action");
        // An action never sent counts as time 0, so its first send always passes.
        long lastTime = lastSentTimes.containsKey(action) ? lastSentTimes.get(action) : 0;
        long currentTime = System.currentTimeMillis();
        long interval = 3000;

        // Example: last send at 10000 ms and now 12500 gives 9500 <= 10000, dropped; at 13000 it
        // is still dropped, at 13001 it is sent.
        if (currentTime - interval <= lastTime) {
            return;
        }
        // Recorded before the request, so a failed upload still blocks that action for three
        // seconds.
        lastSentTimes.put(action, currentTime);
        // These puts change the caller's own map.
        param.put("gameId", "" + SdkManager.Holder.INSTANCE.appId);
        param.put("userId", "" + UserUtils.getUserId());
        param.put("osVersion", Build.VERSION.SDK_INT);
        param.put("device", Build.MODEL);
        ServiceConfig.Holder.INSTANCE.httpClient.request(logUrl, param, headers, callback);
    }
}
