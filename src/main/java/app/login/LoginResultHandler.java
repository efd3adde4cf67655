package app.login;

import android.app.Activity;

import app.login.listener.PlatformListener;
import d.g.a.c.user.UserInfo;
import app.result.ApiError;
import app.util.FileLogger;
import app.util.UserUtils;
import common.text.StringHelper;
import platform.HykbPlatform;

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
        HykbPlatform.dismissLoading(activity);
        HykbPlatform.finishLoginActivity(activity);
        PlatformListener platformListener = HykbPlatform.platformListener;
        if (platformListener != null) {
            UserInfo userInfo = HykbPlatform.getUserInfo();
            ((PlatformListenerImpl) platformListener).onLoginResult(userInfo);
        }
    }

    @Override
    public void onLoginFailure(ApiError error) {
        FileLogger.writeLog("INFO", "HykbPlatform", StringHelper.builder("onLoginFailureListener code:").append(error.code).append(",msg:").append(error.message).toString());
        UserUtils.clearCurrentUser();
        PlatformListener platformListener = HykbPlatform.platformListener;
        if (platformListener != null) {
            ((PlatformListenerImpl) platformListener).onLoginResult(null);
        }
    }
}
