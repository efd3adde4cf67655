/*
 * Web login dialog. getUrl builds the page address from the orientation, app id, key and SDK
 * version. The page's callbacks report back to LoginManager through its LoginControllerHolder. On
 * code 100, the result JSON supplies the user id, nick, token and login type for
 * CheckUserPresenter.verifyUser; every other outcome becomes an error on the presenter's view.
 * Backing out or closing the page dismisses the dialog and reports an unknown error to the login
 * listener.
 */
package app.login;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.WebDialogFragment;
import app.report.SharedInstance;
import app.result.ApiError;
import app.util.FileLogger;
import util.text.StringHelper;
import d.g.a.http.SdkManager;

public class LoginWebDialog extends WebDialogFragment {

    public LoginWebListener listener;

    public interface LoginWebListener {
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        SharedInstance.getInstance();

        sb.append("https://www.gameportal.example/sdk/login.php");

        sb.append("?orientaion=");
        SdkManager sdkManager = SdkManager.Holder.INSTANCE;

        // Appends the orientation, then &gid= with the app id, &key= with the key, and &version=,
        // so the address ends like ?orientaion=<o>&gid=<id>&key=<key>&version=1.1.0.0.
        StringHelper.append(sb.append(SdkManager.orientation).append("&gid="), sdkManager.appId, "&key=", "YOUR_APP_KEY", "&version=");

        sb.append("1.1.0.0");

        return sb.toString();
    }

    @Override
    public void onLoginResult(String result, int code, String message) {
        // The dialog closes only on code 100; on any other code it stays open while the error is
        // reported.
        if (code == 100) {
            dismissAllowingStateLoss();
        }
        if (listener != null) {
            // The listener must be a LoginControllerHolder, and the controller's presenter a
            // CheckUserPresenter, as LoginManager sets them up.
            LoginManager controller = ((LoginControllerHolder) listener).controller;
            CheckUserPresenter presenter = (CheckUserPresenter) controller.presenter;
            FileLogger.writeLog("INFO", presenter.tag, "checkLoginWebResult code:" + code + ",msg:" + message);
            if (code == 100) {
                // An empty result on code 100 is reported as a data error.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws if any of the four keys is missing. The error is
                        // logged and reported as a data error, and verifyUser is not called.
                        String userId = jsonObject.getString("userId");
                        String nick = jsonObject.getString("nick");
                        String token = jsonObject.getString("token");
                        String loginType = jsonObject.getString("loginType");
                        // The return skips the error report below; the outcome now comes through
                        // the presenter.
                        presenter.verifyUser(userId, nick, loginType, token);
                        return;
                    } catch (JSONException e) {
                        FileLogger.writeLog("ERROR", presenter.tag, StringHelper.builder("e:").append(e.getMessage()).toString());
                    }
                }
                // Reached for an empty result or a failed parse.
                ApiError error = ApiError.loginError();
                ((LoginView) presenter.view).onError(error.code, error.message);
            } else {
                ((LoginView) presenter.view).onError(code, "");
            }
        }
    }

    @Override
    public void onBeforeBack() {
        dismissAllowingStateLoss();
        if (listener != null) {
            LoginControllerHolder holder = (LoginControllerHolder) listener;
            if (holder.controller.listener != null) {
                ApiError error = ApiError.unknownError();
                holder.controller.listener.onLoginFailure(error);
            }
        }
    }

    @Override
    public void onLoginClosed() {
        // The dialog is dismissed before the listener check, so it closes even when no listener is
        // set.
        dismissAllowingStateLoss();
        if (listener != null) {
            LoginControllerHolder holder = (LoginControllerHolder) listener;
            if (holder.controller.listener != null) {
                ApiError error = ApiError.unknownError();
                holder.controller.listener.onLoginFailure(error);
            }
        }

    }
}
