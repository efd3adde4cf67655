/*
 * Passes login results to the static loginResultHandler in HykbPlatform, if one is set. On success
 * it calls getUserInfo before the handler runs, and it always closes the loading indicator and
 * login activity, even without a handler. On failure it passes only the error code.
 */
package app.login;

import android.app.Activity;

import app.result.ApiError;
import d.g.a.login.LoginResultHandler;
import platform.HykbPlatform;

/**
 * 游戏登录结果处理
 */
public final class GameLoginHandler implements LoginResultListener {
    public final Activity activity;

    public GameLoginHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess(int code, String msg) {
        LoginResultHandler handler = HykbPlatform.loginResultHandler;
        if (handler != null) {
            HykbPlatform.getUserInfo();
            handler.handleResult(true, code);
        }

        HykbPlatform.dismissLoading(activity);
        HykbPlatform.finishLoginActivity(activity);
    }

    @Override
    public void onLoginFailure(ApiError error) {
        LoginResultHandler handler = HykbPlatform.loginResultHandler;
        if (handler != null) {
            handler.handleResult(false, error.code);
        }
    }
}
