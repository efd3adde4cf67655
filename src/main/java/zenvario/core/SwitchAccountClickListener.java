/*
 * Click handler for the popup's switch-account button. It starts a fresh login through the
 * LoginManager singleton, using the Activity held by the game callback. The login answer goes to a
 * SwitchAccountCallback that wraps the platform's login listener.
 */
package zenvario.core;

import android.app.Activity;
import android.view.View;

import zenvario.core.listener.ZenvaRioCallback;
import util.common.DensityUtils;
import app.login.LoginManager;
import app.login.SwitchAccountCallback;
import platform.HykbPlatform;
import sdk.game.core.account.callback.LoginListener;

public class SwitchAccountClickListener implements View.OnClickListener{

    public final PopupDialog dialog;

    public SwitchAccountClickListener(PopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The show flag is read again from cardInfo at click time, not taken from when the button
        // was bound.
        boolean canClose = dialog.cardInfo.switchAccountButton != null && dialog.cardInfo.switchAccountButton.show;
        if (canClose && dialog.listener != null) {
            ZenvaRioCallback gameCallback = ((ZenvaRioPresenter.PresenterListener) dialog.listener).presenter.gameCallback;
            if (gameCallback != null) {
                // 使用游戏方回调持有的 Activity 切换账号
                DensityUtils.ActivityCallback activityCallback = (DensityUtils.ActivityCallback) gameCallback;
                LoginManager loginManager = LoginManager.SingletonHolder.instance;
                Activity activity = activityCallback.activity;
                LoginListener loginListener = HykbPlatform.platformListener;
                loginManager.startLogin(activity, new SwitchAccountCallback(loginListener, activity));
            }
        }
    }
}
