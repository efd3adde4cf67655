/*
 * Handles the outcome of the policy request for the manager behind the presenter's view, and
 * returns early if that view is null. On success it stores the policy on the manager. When the
 * policy has a validity window and the saved login timestamp falls inside it, initSdk runs at
 * once; otherwise the policy dialog is shown, after the saved login is cleared if the window has
 * lapsed. On error, code 1101 opens the config-error dialog, and any other code shows a reused tip
 * whose confirm exits the game.
 */
package d.g.a.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.dialog.TipDialogFragment;
import app.callback.ResultCallback;
import app.util.FileLogger;
import d.g.a.login.dialog.ConfigErrorDialog;
import d.g.a.login.dialog.LoginPolicyDialog;
import util.common.DensityUtils;
import platform.HykbPlatform;

public class LoginCallbackImpl implements ResultCallback {
    public final LoginPresenter presenter;

    public LoginCallbackImpl(LoginPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onSuccess(Object data) {
        PolicyInfo policyResult = (PolicyInfo) data;

        LoginView view = presenter.view;
        if (view == null) {
            return;
        }

        // The presenter's view is the LoginManager that built it, so this cast holds for
        // presenters created by LoginManager.
        LoginManager manager = (LoginManager) view;
        manager.policy = policyResult;
        // A validity of 0, as from a reply without data, skips straight to the dialog.
        if (policyResult.validity > 0) {


            SharedPreferences sp = manager.activity.getSharedPreferences(DensityUtils.getPrefsName(), Context.MODE_PRIVATE);
            long firstTime = sp.getLong("timestamp", 0);
            // The timestamp is in seconds and validity in days: firstTime 1,000,000 with validity
            // 7 gives 1,000,000 + 7 × 86,400 = 1,604,800, which is scaled by 1000 to compare with
            // millis.
            long expireTime = firstTime + policyResult.validity * 24L * 60 * 60;
            long currentTime = System.currentTimeMillis();

            String userRecords = DensityUtils.getRecords(manager.activity);
            // The records are pipe-separated, and the first field is the user id whose id-card
            // status is looked up below.
            String[] info = userRecords.split("\\|");

            FileLogger.writeLog("INFO", "m3839", "info = " + info + ", expireTime = " + expireTime + ",currentTime = " + currentTime + ", firstTime = " + firstTime);

            // The cached login is used only when a first time is stored and now falls after it and
            // before expiry. A stored id-card status of 3 for that user still shows the dialog.
            if (firstTime > 0 && expireTime * 1000 > currentTime && firstTime * 1000 < currentTime) {

                if (info.length > 0) {
                    String userId = info[0];
                    int idcardStatus = sp.getInt(userId, 0);
                    if (idcardStatus != 3) {
                        manager.initSdk();
                        return;
                    }
                }
            } else {
                // The window has lapsed or never started, so the saved login time, token and user
                // id are reset.
                Activity activity = manager.activity;
                HykbPlatform.saveLoginTime(activity, 0L);
                HykbPlatform.saveLoginToken(activity, "");
                DensityUtils.setUserId(activity, "");
            }
        }
        String content = policyResult.content;
        LoginPolicyDialog policyDialog = new LoginPolicyDialog();
        Bundle args = new Bundle();
        args.putString("content", content);
        policyDialog.setArguments(args);
        manager.policyDialog = policyDialog;

        policyDialog.show(manager.activity.getFragmentManager(), "com.fcm.sdk:login.policy");
    }

    @Override
    public void onError(int code, String message) {
        LoginView view = presenter.view;
        if (view == null) {
            return;
        }
        LoginManager manager = (LoginManager) view;
        if (code == 1101) {
            ConfigErrorDialog configErrorDialog = new ConfigErrorDialog();
            configErrorDialog.show(manager.activity.getFragmentManager(), "com.fcm.sdk:config.error");
        } else {
            // It is created once and reused on later errors.
            if (manager.errorDialog == null) {
                manager.errorDialog = new TipDialogFragment();
                manager.errorDialog.confirmClickListener = new ExitClickListener(manager);
            }
            manager.errorDialog.showTip(manager.activity);
        }
    }
}
