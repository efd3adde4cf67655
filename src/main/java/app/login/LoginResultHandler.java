/*
 * Turns login outcomes into calls on the platform listener held by HykbPlatform. Success logs the
 * code, message and thread name, closes the loading indicator and login activity, then passes the
 * current user info. Failure logs the error, clears the stored user and reports success with a
 * null user, so the game handles login itself.
 */
package app.login;

import android.app.Activity;

import sdk.game.core.account.callback.LoginListener;
import d.g.a.c.user.UserInfo;
import app.result.ApiError;
import app.util.FileLogger;
import app.util.UserUtils;
import util.text.StringHelper;
import platform.HykbPlatform;
import d.g.a.login.LoginManager.SdkLoginListener;

/**
 * 登录结果处理
 */
public final class LoginResultHandler implements LoginResultListener {

    public final Activity activity;

    public LoginResultHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess(int code, String msg) {
        FileLogger.writeLog("INFO", "HykbPlatform", "onLoginSuccessListener code:" + code + ",msg:" + msg + ",name:" + Thread.currentThread().getName());
        // Loading and the login activity close before the listener is told, even when no listener
        // is set.
        HykbPlatform.dismissLoading(activity);
        HykbPlatform.finishLoginActivity(activity);
        LoginListener platformListener = HykbPlatform.platformListener;
        if (platformListener != null) {
            UserInfo userInfo = HykbPlatform.getUserInfo();
            ((SdkLoginListener) platformListener).onSuccess(userInfo);
        }
    }

    @Override
    public void onLoginFailure(ApiError error) {
        FileLogger.writeLog("INFO", "HykbPlatform", StringHelper.builder("onLoginFailureListener code:").append(error.code).append(",msg:").append(error.message).toString());
        UserUtils.clearCurrentUser();
        LoginListener platformListener = HykbPlatform.platformListener;
        if (platformListener != null) {
            ((SdkLoginListener) platformListener).onSuccess(null);
        }
    }
}
