/*
 * Static helpers shared by the login and play-time code: screen units, the stored login record,
 * network and package checks, browser and URL helpers, and the hooks that start the play-time
 * checks after sign-in. After a successful login, markLoggedIn sets the game-running flag.
 * onLoggedIn then registers the play-time presenter's lifecycle callbacks with an ActivityCallback
 * and runs a first tick. Finally, refreshActivity points the presenter at the activity and starts
 * the one-minute heartbeat. The only state kept here is lastClickTime.
 */
package util.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Map;

import app.util.FileLogger;
import app.util.UserUtils;
import d.g.a.callback.BaseCallback;
import d.g.a.http.SdkManager;
import d.g.a.login.LoginManager;
import platform.HykbPlatform;
import zenvario.core.AliveCheckPresenter;
import zenvario.core.HeartbeatScheduler;
import zenvario.core.HeartbeatTimer;
import zenvario.core.ZenvaRioPresenter;
import zenvario.core.listener.ZenvaRioCallback;
import zenvario.entry.SchedulerCallback;

/**
 * 通用工具：尺寸、本地登录信息、网络、页面跳转，以及登录后防沉迷的启动
 */
public class DensityUtils {
    public static final String PLATFORM_PACKAGE = "com.xmcy.hykb";
    // 上次点击时间，500 毫秒内的再次点击视为重复
    public static long lastClickTime;

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // and adding 0.5 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getPrefsName() {
        return "hykb_login_sdk";
    }

    /**
     * The stored "uid|type|token" state, decrypted; empty when nobody is signed in.
     */
    public static String getRecords(Context context) {
        // Returns an empty string both when no token is stored and when decryption fails, because
        // decrypt returns an empty string in both cases.
        return HykbPlatform.decrypt(HykbPlatform.prefs(context).getString("token", ""));
    }

    public static void setUserId(Context context, String userId) {
        HykbPlatform.prefs(context).edit().putString("userId", userId).commit();
    }

    public static void exitGame(Activity activity) {
        FileLogger.writeLog("INFO", "DensityUtils", "exitGame");
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 浏览器打开链接
     */
    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String appendParams(String url, Map params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        // Example: "a?x=1" with {y: 2} gives "a?x=1&y=2", while "a" gives "a?y=2".
        return url + (url.contains("?") ? "&" : "?") + mapToString(params);
    }

    /**
     * Form encoding: "k1=v1&k2=v2", keys and values URL-encoded.
     */
    public static String mapToString(Map params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Object key : params.keySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                try {
                    // The map's iteration order sets the parameter order, so a HashMap gives no
                    // fixed order; a null value is encoded as "null".
                    sb.append(URLEncoder.encode(String.valueOf(key), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
                } catch (Exception ignored) {
                }
            }
        }
        return sb.toString();
    }

    public static boolean hasAssetFile(Context context, String name) {
        // Opening and closing the asset is the whole test, so any failure, not only a missing
        // file, reads as false.
        try (InputStream ignored = context.getAssets().open(name)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // Example: taps at 1000 ms and 1400 ms return false, then true. Each call updates
        // lastClickTime even when it reports a repeat, so steady taps 400 ms apart all count as
        // repeats.
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    /**
     * The platform app is installed with its authorise activity.
     */
    public static boolean supportsAppLogin(Context context) {
        return hasActivity(context, PLATFORM_PACKAGE + ".app.ui.mine.AuthorizeUserActivity");
    }

    /**
     * The platform app is installed with its id-card activity.
     */
    public static boolean isVerifyAppInstalled(Context context) {
        return hasActivity(context, PLATFORM_PACKAGE + ".app.ui.idcard.IdCardActivity");
    }

    public static boolean hasActivity(Context context, String className) {
        try {
            // Flags of 0 only check that the activity exists; NameNotFoundException covers both a
            // missing app and a missing activity.
            context.getPackageManager().getActivityInfo(new ComponentName(PLATFORM_PACKAGE, className), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isValidUrl(String url) {
        // Returns true only for http and https URLs.
        return URLUtil.isNetworkUrl(url);
    }

    /**
     * The current user's stored id-card status is above zero.
     */
    public static boolean isAlreadyVerified() {
        return UserUtils.getUserIdcardStatus() > 0;
    }

    public static int getViewId(Context context, String name) {
        // Returns 0 when the app's resources have no such id.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static void markLoggedIn() {
        SdkManager.Holder.INSTANCE.gameRunning.set(true);
    }

    /**
     * Starts the play-time checks for the signed-in player: game callbacks, foreground tracking
     * and the first check.
     */
    public static void onLoggedIn(Activity activity) {
        ZenvaRioPresenter presenter = ZenvaRioPresenter.ZenvaRioPresenterHolder.INSTANCE;
        presenter.unregisterLifecycle();
        ActivityCallback callback = new ActivityCallback(activity);
        // One ActivityCallback serves as both the presenter's listener and its game callback, so
        // an exit reaches the game as code 2005.
        presenter.listener = callback;
        presenter.gameCallback = callback;
        activity.getApplication().registerActivityLifecycleCallbacks(presenter);
        // Runs a tick at once with the timer's current second instead of waiting for the next one.
        presenter.view.onTick(HeartbeatTimer.Holder.INSTANCE.currentSecond);
    }

    /**
     * Points the play-time presenter at the activity and starts the alive heartbeat.
     */
    public static void refreshActivity(Activity activity) {
        ZenvaRioPresenter presenter = ZenvaRioPresenter.ZenvaRioPresenterHolder.INSTANCE;
        presenter.activity = activity;
        HeartbeatScheduler scheduler = HeartbeatScheduler.HeartbeatSchedulerHolder.INSTANCE;
        scheduler.presenter = new SchedulerCallback(new AliveCheckPresenter(presenter));
        // Clearing stopped and checking active means a repeated login replaces the scheduler's
        // presenter but never posts a second heartbeat while one is already active.
        scheduler.stopped = false;
        if (!scheduler.active) {
            scheduler.active = true;
            // The first heartbeat runs 60000 ms, one minute, after this call.
            scheduler.handler.postDelayed(scheduler.heartbeatTask, 60000L);
        }
    }

    /**
     * The game's side of the play-time checks: its activity, and the exit it is told about.
     */
    public static class ActivityCallback implements BaseCallback, ZenvaRioCallback {
        public final Activity activity;

        public ActivityCallback(Activity activity) {
            this.activity = activity;
        }

        /**
         * onFinished routes here as well, so both paths report the same code.
         */
        public void onFinished() {
            onGameExit();
        }

        @Override
        public void onGameExit() {
            LoginManager.InstanceHolder.instance.notifyCallback(2005, "Exit Game");
        }
    }
}
