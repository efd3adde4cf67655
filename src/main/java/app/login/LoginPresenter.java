/*
 * Singleton that reacts to game init results and decides who handles login. After a valid init it
 * stores the ejection value, reads the saved user and has LoginManager's CheckUserPresenter verify
 * it, with a LoginResultHandler for the outcome. An invalid init clears the user and, like any
 * exception, tells the platform listener of success with a null user. Init failures go to the
 * platform listener; unless the code is 1007 or the SDK is ready, a tip dialog follows, and its
 * confirm reports a server error and finishes the activity.
 */
package app.login;

import android.app.Activity;

import java.util.Optional;

import d.g.a.http.SdkManager;
import app.base.ActivityHolder;
import sdk.game.core.account.callback.LoginListener;
import d.g.a.c.user.UserInfo;
import app.result.ApiError;
import app.util.FileLogger;
import app.util.UserUtils;
import platform.HykbPlatform;
import d.g.a.login.LoginManager.SdkLoginListener;

/**
 * 登录展示控制类
 */
public class LoginPresenter extends ActivityHolder implements InitCallback {

    public static class SingletonHolder {
        public static final LoginPresenter INSTANCE = new LoginPresenter();
    }

    /**
     * Created in the constructor with this object as its init callback.
     */
    public LoginPresenterContract presenter;

    /**
     * Must be an ActivityFailureListener; both init handlers and cancel cast it to that type and
     * skip their listener step when it is null.
     */
    public LoginListener loginListener;

    public LoginPresenter() {
        presenter = new GameInfoPresenter(this);
    }

    @Override
    public void onInitSuccess(GameInfo gameInfo) {
        if (loginListener != null) {
            Optional.of(loginListener)
                    .map(listener -> (ActivityFailureListener) listener)
                    .ifPresent(listener -> {
                        FileLogger.writeLog("INFO", "HykbPlatform", "onInitSuccessListener doInitSuccess");
                        //设置ejection信息
                        SdkManager sdkManager = SdkManager.Holder.INSTANCE;
                        sdkManager.ejection = gameInfo.ejection;
                        Activity activity = listener.activity;
                        try {
                            boolean initValid = HykbPlatform.isInitValid(gameInfo);
                            if (initValid) {
                                //初始化成功，由SDK处理登录
                                UserInfo userInfo = HykbPlatform.getUserInfo();
                                // LoginManager's activity and listener are replaced before
                                // verifyUser runs, so state from an earlier login attempt is
                                // overwritten.
                                final LoginManager instance = LoginManager.SingletonHolder.instance;
                                instance.activity = activity;
                                instance.listener = new LoginResultHandler(activity);
                                CheckUserPresenter presenter = (CheckUserPresenter) instance.presenter;
                                presenter.verifyUser(userInfo.userId, userInfo.nick, userInfo.getType(), userInfo.token);
                            } else {
                                //初始化失败，由游戏处理登录
                                UserUtils.clearCurrentUser();
                                LoginListener platformListener = HykbPlatform.platformListener;
                                if (platformListener != null) {
                                    ((SdkLoginListener) platformListener).onSuccess(null);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while starting the check falls back to game-handled
                            // login with a null user.
                            LoginListener platformListener = HykbPlatform.platformListener;
                            if (platformListener != null) {
                                ((SdkLoginListener) platformListener).onSuccess(null);
                            }
                        }
                    });
        }
    }

    @Override
    public void cancel() {
        GameLoginDialog dialog = new GameLoginDialog();
        dialog.confirmClickListener = v -> {
            if (loginListener != null) {
                ApiError error = ApiError.serverError();
                ((ActivityFailureListener) loginListener).onFailure(error);
            }
            // The activity is finished whether or not a listener was notified.
            HykbPlatform.finishActivity(activity);
        };
        dialog.showTip(activity);
    }

    @Override
    public void showMaintenance(GameInfo gameInfo) {
        LoginInitDialog dialog = new LoginInitDialog();
        dialog.title = "";
        // Only the maintenance note comes from GameInfo; title and button text are fixed values.
        dialog.content = gameInfo.note;
        dialog.confirmText = "";
        dialog.showDialog(activity);
        dialog.listener = new InitListenerImpl(this);
    }

    @Override
    public void onInitFailure(int code, String msg) {
        //初始化失败通过SDK登录监听器回传错误信息
        if (loginListener != null) {
            Optional.of(loginListener)
                    .map(listener -> (ActivityFailureListener) listener)
                    .ifPresent(listener -> {
                        FileLogger.writeLog("INFO", "HykbPlatform", "onInitFailureListener");
                        LoginListener platformListener = HykbPlatform.platformListener;
                        if (platformListener != null) {
                            ((SdkLoginListener) platformListener).onFailure(code, msg);
                        }
                    });
        }

        // Code 1007 never opens the tip; code -1, for example, opens it only while isSdkReady
        // returns false.
        if (code != 1007 && !HykbPlatform.isSdkReady()) {
            cancel();
        }
    }
}
