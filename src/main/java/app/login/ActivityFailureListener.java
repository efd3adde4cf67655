package app.login;

import android.app.Activity;

import app.login.listener.PlatformListener;
import app.result.ApiError;
import app.util.FileLogger;
import platform.HykbPlatform;

/**
 * activity初始化结果监听器
 */
public final class ActivityFailureListener implements LoginListener {

    public final Activity activity;

    public ActivityFailureListener(Activity activity) {
        this.activity = activity;
    }

    public void onFailure(ApiError error) {
        FileLogger.writeLog("INFO", "HykbPlatform", "onInitFailureListener");
        PlatformListener platformListener = HykbPlatform.platformListener;
        if (platformListener != null) {
            int code = error.code;
            String message = error.message;
            ((PlatformListenerImpl) platformListener).onInitFailure(code, message);
        }
    }
}
