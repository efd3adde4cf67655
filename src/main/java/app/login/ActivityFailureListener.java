/*
 * Holds the activity an init request was started for and, on failure, logs the event and passes
 * the error's code and message to the platform-wide listener kept in HykbPlatform.
 */
package app.login;

import android.app.Activity;

import sdk.game.core.account.callback.LoginListener;
import app.result.ApiError;
import app.util.FileLogger;
import platform.HykbPlatform;
import d.g.a.login.LoginManager.SdkLoginListener;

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
        LoginListener platformListener = HykbPlatform.platformListener;
        // With no platform listener registered, the failure is only logged.
        if (platformListener != null) {
            ((SdkLoginListener) platformListener).onFailure(error.code, error.message);
        }
    }
}
