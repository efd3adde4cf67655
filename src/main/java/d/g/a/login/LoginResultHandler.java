/*
 * Handles the result of the platform login that LoginManager starts. Success dismisses the policy
 * dialog, reports the code with "login success" and marks the user logged in. Failure code 2003
 * reopens the policy dialog, and any other failure reports the code with "login failed".
 */
package d.g.a.login;

import android.os.Bundle;

import d.g.a.callback.ResultCallback;
import d.g.a.login.dialog.LoginPolicyDialog;
import util.common.DensityUtils;

public class LoginResultHandler {
    public final LoginManager manager;

    public LoginResultHandler(LoginManager manager) {
        this.manager = manager;
    }

    public void handleResult(boolean success, int code) {
        if (success) {
            if (manager.policyDialog != null) {
                manager.policyDialog.dismissAllowingStateLoss();
            }
            ResultCallback resultCallback = manager.callback;
            if (resultCallback != null) {
                resultCallback.onResult(code, "login success");
            }
            DensityUtils.markLoggedIn();
            DensityUtils.onLoggedIn(manager.activity);
            DensityUtils.refreshActivity(manager.activity);
            return;
        }
        // 登录失败
        if (2003 == code) {

            // A policy dialog that is already attached stays open, so repeated 2003 results don't
            // stack dialogs.
            if (manager.policyDialog != null && manager.policyDialog.isAdded()) {
                return;
            }

            LoginManager manager = this.manager;
            // LoginCallbackImpl sets manager.policy before any path that starts the platform
            // login, so it is set here.
            String content = manager.policy.content;
            LoginPolicyDialog dialog = new LoginPolicyDialog();
            Bundle args = new Bundle();
            args.putString("content", content);
            dialog.setArguments(args);
            manager.policyDialog = dialog;

            manager.policyDialog.show(manager.activity.getFragmentManager(), "com.fcm.sdk:login.policy");
        } else {
            ResultCallback resultCallback = manager.callback;
            if (resultCallback != null) {
                resultCallback.onResult(code, "login failed");
            }
        }
    }
}
