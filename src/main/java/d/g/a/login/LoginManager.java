/*
 * Drives the game's login. login keeps the activity, config and callback, initializes SdkManager
 * and posts the login-switch request, which LoginCallbackImpl handles. initSdk is reached from
 * that handler or from the policy dialog; it configures SdkManager, registers SdkLoginListener,
 * and then warns about missing config assets, reports no network, feeds the current user to the
 * listener, or fetches game info. The listener and LoginResultHandler report results to the game's
 * callback. State lives in this instance's fields, and the dialog always uses
 * InstanceHolder.instance, so login must run on that instance.
 */
package d.g.a.login;

import android.app.Activity;

import app.login.ActivityFailureListener;
import app.login.LoginResultCallback;
import app.login.GameInfoPresenter;
import app.login.GameInfoService;
import app.login.GameLoginHandler;
import sdk.game.core.account.callback.LoginListener;
import d.g.a.c.user.UserInfo;
import d.g.a.http.SdkManager;
import d.g.a.http.ServiceConfig;
import util.text.StringHelper;
import app.dialog.TipDialogFragment;
import app.result.ApiError;
import app.util.FileLogger;
import app.util.LogCleaner;
import app.util.ThreadPool;
import d.g.a.login.dialog.LoginPolicyDialog;
import util.common.DensityUtils;
import platform.HykbPlatform;
import d.g.a.callback.ResultCallback;

public class LoginManager implements LoginView {
    /**
     * It is built with this, so LoginCallbackImpl can cast the presenter's view back to this
     * manager.
     */
    public final LoginPresenter presenter = new LoginPresenter(this);
    public Activity activity;
    public SdkConfig config;
    public PolicyInfo policy;
    public ResultCallback callback;
    public LoginPolicyDialog policyDialog;
    public TipDialogFragment errorDialog;

    /**
     * The game's entry: keeps the activity, config and callback, then asks the server for the
     * login policy, whose answer LoginCallbackImpl handles.
     */
    public void login(Activity activity, SdkConfig config, ResultCallback callback) {
        this.activity = activity;
        this.config = config;
        this.callback = callback;
        SdkManager.orientation = activity.getResources().getConfiguration().orientation;
        SdkManager.Holder.INSTANCE.init(activity);
        // Sends gameId = config.channel with the platform headers; the reply goes through
        // ConfigResponseParser to LoginCallbackImpl.
        ServiceConfig.Holder.INSTANCE.httpClient.request(LoginSwitchUrl.loginSwitchUrl, StringHelper.mapOf("gameId", config.channel),
                HykbPlatform.getHeaders(), new ConfigResponseParser(new LoginCallbackImpl(presenter)));
    }

    /**
     * Requires login to have run on this instance first, because it reads activity and config.
     */
    public void initSdk() {

        SdkManager sdkManager = SdkManager.Holder.INSTANCE;
        sdkManager.logLevel = 2;

        final Activity activity = this.activity;
        String appId = config.channel;

        SdkLoginListener loginListener = new SdkLoginListener();

        sdkManager.init(activity.getApplicationContext());
        sdkManager.appId = appId;
        SdkManager.runEnv = config.environment;
        // Published before the branch below, which reads the listener back from HykbPlatform.
        HykbPlatform.platformListener = loginListener;

        // Old logs are cleaned on the shared thread pool, so this call does not wait for the
        // cleanup.
        ThreadPool.executor.execute(new LogCleaner());
        FileLogger.writeLog("INFO", "HykbPlatform", "initSdk");

        app.login.LoginPresenter loginPresenter = app.login.LoginPresenter.SingletonHolder.INSTANCE;
        ActivityFailureListener failureListener = new ActivityFailureListener(activity);
        loginPresenter.activity = activity;
        loginPresenter.loginListener = failureListener;
        // Any one of the three asset files is enough to continue; only when all three are missing
        // is the toast shown, and nothing else happens.
        if (!DensityUtils.hasAssetFile(activity, "hykb_login.ini") && !DensityUtils.hasAssetFile(activity, "hykb_pay.ini")
                && !DensityUtils.hasAssetFile(activity, "hykb_anti.ini")) {
            DensityUtils.showToast(activity, "找不到该功能的配置文件，请查看SDK的接入文档");
        } else if (!DensityUtils.isNetworkAvailable(activity)) {
            // With no network, the platform presenter is cancelled and the failure goes to the
            // ActivityFailureListener.
            loginPresenter.cancel();
            failureListener.onFailure(ApiError.networkError());
        } else if (sdkManager.isInitialized()) {
            FileLogger.writeLog("INFO", "HykbPlatform", "onInitedListener");
            LoginListener listener = HykbPlatform.platformListener;
            if (listener != null) {
                // The current user may be null, and in that case onSuccess starts the interactive
                // platform login.
                UserInfo currentUser = HykbPlatform.getUserInfo();
                ((SdkLoginListener) listener).onSuccess(currentUser);
            }
        } else {
            // Not yet initialized: game info is fetched, and the result goes to a
            // LoginResultCallback over the same presenter.
            GameInfoPresenter gameInfoPresenter = (GameInfoPresenter) loginPresenter.presenter;
            ((GameInfoService) gameInfoPresenter.callback).fetchGameInfo(new LoginResultCallback(gameInfoPresenter));
        }
    }

    // LoginListener declares no methods, so the callbacks are reached through this member type
    public class SdkLoginListener implements LoginListener {
        public final LoginManager outer = LoginManager.this;

        public void onSuccess(UserInfo userInfo) {
            // No user yet: a LoginResultHandler is placed in HykbPlatform before the platform
            // login is started with a GameLoginHandler.
            if (userInfo == null) {
                final Activity activity = LoginManager.this.activity;
                final LoginResultHandler onceResultListener = new LoginResultHandler(LoginManager.this);
                SdkManager.Holder.INSTANCE.init(activity.getApplicationContext());
                HykbPlatform.loginResultHandler = onceResultListener;

                app.login.LoginManager platformLoginManager = app.login.LoginManager.SingletonHolder.instance;
                GameLoginHandler loginHandler = new GameLoginHandler(activity);
                platformLoginManager.startLogin(activity, loginHandler);
                return;
            }

            // Code 100 reaches the game before the logged-in flags are set and the activity is
            // refreshed.
            notifyCallback(100, "Login Success");
            DensityUtils.markLoggedIn();
            DensityUtils.onLoggedIn(activity);
            DensityUtils.refreshActivity(activity);

            if (policyDialog != null) {
                policyDialog.dismissAllowingStateLoss();
            }
        }

        public void onFailure(int code, String message) {
            // Codes 1102 and 2005 are both reported as 2005 "Exit Game"; 2006 restarts the
            // platform login the same way onSuccess does for a null user; any other code is
            // forwarded unchanged.
            switch (code) {
                case 1102:
                case 2005:
                    notifyCallback(2005, "Exit Game");
                    break;
                case 2006:
                    final Activity activity = LoginManager.this.activity;
                    final LoginResultHandler onceResultListener = new LoginResultHandler(LoginManager.this);
                    SdkManager.Holder.INSTANCE.init(activity.getApplicationContext());
                    HykbPlatform.loginResultHandler = onceResultListener;

                    app.login.LoginManager platformLoginManager = app.login.LoginManager.SingletonHolder.instance;
                    GameLoginHandler loginHandler = new GameLoginHandler(activity);
                    platformLoginManager.startLogin(activity, loginHandler);
                    break;
                default:
                    ResultCallback resultCallback = LoginManager.this.callback;
                    if (resultCallback != null) {
                        resultCallback.onResult(code, message);
                    }
            }

        }
    }

    /**
     * Does nothing when login has not supplied a callback.
     */
    public void notifyCallback(int resultCode, String msg) {
        ResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            resultCallback.onResult(resultCode, msg);
        }
    }

    /**
     * Cancelling is not supported: cancel does nothing and isCancelled always returns false.
     */
    @Override
    public void cancel() {

    }

    @Override
    public boolean isCancelled() {
        return false;
    }


    /**
     * Lazy holder: the single instance is created by class initialization when InstanceHolder is
     * first accessed.
     */
    public static class InstanceHolder {
        public static final LoginManager instance = new LoginManager();
    }
}
