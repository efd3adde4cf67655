/*
 * Reports the result of a platform login to the game and, on success, starts the play-time
 * machinery. Success notifies code 100 through the listener's outer LoginManager. It then
 * refreshes the play-time presenter's view, registers lifecycle callbacks through onLoggedIn and
 * starts the heartbeat through refreshActivity, in that order. A failure only forwards the error's
 * code and message.
 */
package app.login;

import android.app.Activity;

import zenvario.core.ZenvaRioPresenter;
import app.result.ApiError;
import d.g.a.login.LoginManager.SdkLoginListener;
import util.common.DensityUtils;
import sdk.game.core.account.callback.LoginListener;

/**
 * @description: 用户校验结果回调
 */
public class SwitchAccountCallback implements LoginResultListener {

    public final LoginListener callback;
    public final Activity activity;

    public SwitchAccountCallback(LoginListener callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * The logged-in mark and the code 100 dispatch need a listener. The refresh steps always run.
     */
    @Override
    public void onLoginSuccess(int code, String message) {
        if (callback != null) {
            // The cast that follows assumes the listener is an SdkLoginListener; any other
            // LoginListener ends in a ClassCastException.
            DensityUtils.markLoggedIn();
            ((SdkLoginListener) callback).outer.notifyCallback(100, "Login Success");
        }
        ZenvaRioPresenter.ZenvaRioPresenterHolder.INSTANCE.refreshView();
        DensityUtils.onLoggedIn(activity);
        DensityUtils.refreshActivity(activity);
    }

    /**
     * The failure's code and message are passed through unchanged.
     */
    @Override
    public void onLoginFailure(ApiError error) {
        if (callback != null) {
            ((SdkLoginListener) callback).outer.notifyCallback(error.code, error.message);
        }
    }
}
