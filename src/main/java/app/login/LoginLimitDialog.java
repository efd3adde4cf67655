/*
 * Shows account limit or ban notices. handleAction runs the action code bound to whichever button
 * was clicked. 20004 starts a new login through the LoginManager singleton with a
 * SwitchAccountCallback. 20003 dismisses the dialog, reports a server error to the platform
 * listener and exits the game. 20005 reports failure 2006 with a localized confirm message. Any
 * other code does nothing.
 */
package app.login;

import app.sdk.core.common.R;
import app.dialog.RichTextDialogFragment;
import app.result.ApiError;
import app.util.FileLogger;
import util.common.DensityUtils;
import sdk.game.core.account.callback.LoginListener;
import d.g.a.http.SdkManager;
import d.g.a.login.LoginManager.SdkLoginListener;
import platform.HykbPlatform;

/**
 * @description: 账号限制、封禁提示弹框
 */
public class LoginLimitDialog extends RichTextDialogFragment{

    public static void handleAction(LoginLimitDialog limitDialog, int action) {
        FileLogger.writeLog("INFO", limitDialog.tag, "handleAction action:" + action);
        switch (action) {
            case 20004:
                // The dialog is not dismissed here; LoginManager.onLoginSuccess dismisses it once
                // the new login succeeds.
                LoginManager.SingletonHolder.instance.startLogin(limitDialog.activity, new SwitchAccountCallback(HykbPlatform.platformListener,limitDialog.activity));
                break;
            case 20003:
                // A second tap shortly after the first returns early, so the exit path runs once.
                if (DensityUtils.isFastDoubleClick()) {
                    return;
                }
                limitDialog.dismissAllowingStateLoss();
                LoginListener logLis = HykbPlatform.platformListener;
                if (logLis != null) {
                    ApiError error = ApiError.serverError();
                    ((SdkLoginListener) logLis).onFailure(error.code, error.message);
                }
                DensityUtils.exitGame(limitDialog.activity);
                break;
            case 20005:
                if (HykbPlatform.platformListener != null) {
                    String msg = SdkManager.Holder.INSTANCE.getContext().getResources().getString(R.string.com_named_warning_confirm);
                    ((SdkLoginListener) HykbPlatform.platformListener).onFailure(2006, msg);
                }
                break;
            default:
                break;
        }

    }

}
