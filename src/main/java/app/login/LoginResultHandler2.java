package app.login;

import android.app.Activity;

import zenvario.core.ZenvaRioPresenter;
import app.result.ApiError;
import util.common.DensityUtils;
import app.login.callback.LoginListener;

/**
 * @description: 用户校验结果回调
 */
public class LoginResultHandler2 implements LoginResultListener {

    public final LoginListener callback;
    public final Activity activity;

    public LoginResultHandler2(LoginListener callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * The logged-in mark and the code 100 dispatch need a listener. The refresh steps always run.
     */
    @Override
    public void onLoginSuccess(int code, String message) {
        if (callback != null) {
            DensityUtils.markLoggedIn();
            ((LoginListenerImpl) callback).outer.dispatchLoginResult(100, "Login Success");
        }
        ZenvaRioPresenter.instance.refreshView();
        DensityUtils.onLoggedIn(activity);
        DensityUtils.refreshActivity(activity);
    }

    /**
     * The failure's code and message are passed through unchanged.
     */
    @Override
    public void onLoginFailure(ApiError error) {
        if (callback != null) {
            ((LoginListenerImpl) callback).outer.dispatchLoginResult(error.code, error.message);
        }
    }
}
