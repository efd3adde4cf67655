package d.g.a.login;

import android.app.Activity;

import java.text.SimpleDateFormat;

import app.login.ActivityFailureListener;
import sdk.game.core.account.GameInfoCallback;
import sdk.game.core.account.GameInfoModel;
import sdk.game.core.account.GameInfoPresenter;
import app.login.GameInfoService;
import app.login.GameLoginHandler;
import sdk.game.core.account.PlatformLoginManager;
import sdk.game.core.account.callback.LoginListener;
import d.g.a.c.user.UserInfo;
import d.g.a.http.SdkManager;
import app.dialog.TipDialogFragment;
import app.result.ApiError;
import app.util.FileLogger;
import app.util.LogCleaner;
import app.util.ThreadPool;
import d.g.a.login.dialog.LoginPolicyDialog;
import sdk.support.common.util.DensityUtils;

/**
 * Shared login state. activity and config must be set before initSdk, which uses them without null
 * checks.
 */
public class LoginManager implements LoginView {
    public final LoginPresenter presenter = new LoginPresenter(this);
    public Activity activity;
    public SdkConfig config;
    public PolicyInfo policy;
    public LoginCallback callback;
    public LoginPolicyDialog policyDialog;
    public TipDialogFragment errorDialog;

    /**
     * Sets up the SDK, then takes one path: config files missing, no network, already initialised,
     * or a game-info request first.
     */
    public void initSdk() {

        SdkManager sdkMamager = SdkManager.InstanceHolder.instance;
        sdkMamager.logLevel = 2;

        final Activity activity = this.activity;
        String appId = config.channel;

        // LoginListener declares no methods, so the callbacks are reached through this local type
        class SdkLoginListener implements LoginListener {

            /**
             * A null user means nobody is signed in, so platform login starts instead of a success
             * report.
             */
            public void onSuccess(UserInfo userInfo) {
                if (userInfo == null) {
                    final Activity activity = LoginManager.this.activity;
                    // The result handler is installed before startLogin so the platform result
                    // comes back to this manager.
                    final LoginResultHandler onceResultListener = new LoginResultHandler(LoginManager.this);
                    SdkManager.InstanceHolder.instance.init(activity.getApplicationContext());
                    DensityUtils.resultHandler = onceResultListener;

                    PlatformLoginManager platformLoginManager = PlatformLoginManager.InstanceHolder.instance;
                    GameLoginHandler loginHandler = new GameLoginHandler(activity);
                    platformLoginManager.startLogin(activity, loginHandler);
                    return;
                }

                // Success is reported first, then any policy dialog is closed; allowing state loss
                // avoids a failure if the activity's state is already saved.
                notifyCallback(100, "Login Success");

                if (policyDialog != null) {
                    policyDialog.dismissAllowingStateLoss();
                }
            }

            public void onFailure(int code, String message) {
                // 1102 and 2005 both report exit code 2005, 2006 restarts platform login, and any
                // other code passes through unchanged.
                switch (code) {
                    case 1102:
                    case 2005:
                        notifyCallback(2005, "Exit Game");
                        break;
                    case 2006:
                        final Activity activity = LoginManager.this.activity;
                        final LoginResultHandler onceResultListener = new LoginResultHandler(LoginManager.this);
                        SdkManager.InstanceHolder.instance.init(activity.getApplicationContext());
                        DensityUtils.resultHandler = onceResultListener;

                        PlatformLoginManager platformLoginManager = PlatformLoginManager.InstanceHolder.instance;
                        GameLoginHandler loginHandler = new GameLoginHandler(activity);
                        platformLoginManager.startLogin(activity, loginHandler);
                        break;
                    default:
                        LoginCallback resultCallback = LoginManager.this.callback;
                        if (resultCallback != null) {
                            resultCallback.onResultCode(code, message);
                        }
                }

            }
        }
        SdkLoginListener loginListener = new SdkLoginListener();

        sdkMamager.init(activity.getApplicationContext());
        sdkMamager.appId = appId;
        SdkManager.runEnv = config.environment;
        // Published before the branch below, which reads the listener back from DensityUtils.
        DensityUtils.loginListener = loginListener;

        SimpleDateFormat dateFormat = FileLogger.dateFormat;
        // Old logs are cleared on the thread pool so this method does not wait on file work.
        ThreadPool.executor.execute(new LogCleaner());
        FileLogger.writeLog("INFO", "HykbPlatform", "initSdk");

        GameInfoService gameInfoService = GameInfoService.InstanceHolder.instance;
        ActivityFailureListener failureListener = new ActivityFailureListener(activity);
        gameInfoService.activity = activity;
        gameInfoService.initListener = failureListener;
        // The toast shows only when all three asset files are absent; any one of them lets
        // initialisation go on.
        if (!DensityUtils.hasAssetFile(activity, "hykb_login.ini") && !DensityUtils.hasAssetFile(activity, "hykb_pay.ini")
                && !DensityUtils.hasAssetFile(activity, "hykb_anti.ini")) {
            DensityUtils.showToast("找不到该功能的配置文件，请查看SDK的接入文档");
        } else if (!DensityUtils.isNetworkAvailable(activity)) {
            // With no network, the failure listener gets a network error and no login is tried.
            gameInfoService.onNoNetwork();
            failureListener.onFailure(ApiError.networkError());
        } else if (sdkMamager.isInitialized()) {
            FileLogger.writeLog("INFO", "HykbPlatform", "onInitedListener");
            LoginListener listener = DensityUtils.loginListener;
            if (listener != null) {
                UserInfo currentUser = DensityUtils.getCurrentUser();
                ((SdkLoginListener) listener).onSuccess(currentUser);
            }
        } else {
            // Otherwise game info is fetched first; the casts expect these exact presenter and
            // model types.
            GameInfoPresenter gameInfoPresenter = (GameInfoPresenter) gameInfoService.presenter;
            ((GameInfoModel) gameInfoPresenter.model).requestGameInfo(new GameInfoCallback(gameInfoPresenter));
        }
    }

    /**
     * With no callback set, the result is dropped without notice.
     */
    public void notifyCallback(int resultCode, String msg) {
        LoginCallback resultCallback = this.callback;
        if (resultCallback != null) {
            resultCallback.onResultCode(resultCode, msg);
        }
    }

    /**
     * cancel does nothing and isCancelled is always false, so this view never reports
     * cancellation.
     */
    @Override
    public void cancel() {

    }

    @Override
    public boolean isCancelled() {
        return false;
    }


    /**
     * Holder idiom: the instance is built when this class is first used. LoginPolicyDialog reaches
     * the manager through it.
     */
    public static class InstanceHolder {
        public static final LoginManager instance = new LoginManager();
    }
}
