/*
 * Drives the SDK's login as a shared singleton, and also acts as the view that CheckUserPresenter
 * reports to. startLogin checks the activity, the network, double taps and SDK state, then takes
 * one of three routes: credentials read from a content provider when the host environment matches,
 * an in-app login fragment when the device supports it, or a web dialog. Results come back through
 * the LoginView methods, which dismiss dialogs, show limit dialogs or forward to the stored
 * LoginResultListener. Each call overwrites activity and listener, so every dialog and callback
 * uses the latest ones.
 */
package app.login;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.lang.reflect.Method;

import app.sdk.core.common.R;
import app.base.ActivityHolder;
import app.result.ApiError;
import app.util.FileLogger;
import app.util.UserUtils;
import util.text.StringHelper;
import util.common.DensityUtils;
import d.g.a.http.SdkManager;

/**
 * @description: 登录管理类
 */
public class LoginManager extends ActivityHolder implements LoginView {

    /**
     * Set to a CheckUserPresenter in the constructor; other code casts it back to that type.
     */
    public LoginApi presenter;
    public LoginResultListener listener;
    public LoginWebDialog webDialog;
    /**
     * Reused across calls; showLoginLimitDialog replaces its texts and listeners each time.
     */
    public LoginLimitDialog limitDialog;

    public LoginManager() {
        presenter = new CheckUserPresenter(this);
    }

    /**
     * Failures before routing go straight to callback rather than the stored listener, so callback
     * must not be null when activity is null.
     */
    public void startLogin(Activity activity, LoginResultListener callback) {
        // Stored before any check, so even a rejected call replaces the previous activity and
        // listener.
        this.activity = activity;
        this.listener = callback;
        if (activity == null) {
            String errorMsg = SdkManager.Holder.INSTANCE.getContext().getResources().getString(R.string.com_named_activity_null);
            callback.onLoginFailure(new ApiError(-1000, errorMsg));
            return;
        }
        if (!DensityUtils.isNetworkAvailable(activity)) {
            // With no network, cancel shows a tip dialog and the failure is also reported at once.
            cancel();
            callback.onLoginFailure(ApiError.loginError());
            return;
        }
        // A repeated tap returns silently, and the callback gets neither success nor failure.
        if (DensityUtils.isFastDoubleClick()) {
            //快速点击
            FileLogger.writeLog("INFO", tag, "isFastDoubleClick == true");
            return;
        }

        SdkManager sdkManager = SdkManager.Holder.INSTANCE;
        if (!sdkManager.isInitialized()) {
            String errorMsg = sdkManager.getContext().getResources().getString(R.string.com_named_sdk_not_init);
            callback.onLoginFailure(new ApiError(-2, errorMsg));
            return;
        }

        // version stays -1 when the package is absent or its version can't be read, and that skips
        // the content-provider route.
        long version = -1;
        boolean isOpen = false;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo("com.hykb.yuanshenmap", 0);
            // getLongVersionCode exists from API 28; older devices use the int versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                version = packageInfo.getLongVersionCode();
            } else {
                version = packageInfo.versionCode;
            }
        } catch (Exception e) {
        } catch (NoSuchMethodError e) {
        }
        // Example: version 46 or above tries the provider route, while 45 goes straight to app or
        // web login.
        if (version >= 46) {
            try {
                Class serviceManagerClz = activity.getClassLoader().loadClass("android.os.ServiceManager");
                Method getServiceMethod = serviceManagerClz.getDeclaredMethod("getService", String.class);
                getServiceMethod.setAccessible(true);
                // Gets the wifi system service through the hidden ServiceManager by reflection,
                // then searches the text of its class loader for either package name. Any
                // exception, including from a null service, leaves isOpen false.
                Object remoteService = getServiceMethod.invoke(serviceManagerClz, "wifi");
                String info = remoteService.getClass().getClassLoader().toString();
                if (info.contains("com.hykb.yuanshenmap") || info.contains("com.xmcy.hykb")) {
                    isOpen = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isOpen) {
                String path = "content://com.hykb.cloudgame/getAuth";
                Uri uri = Uri.parse(path);
                ContentResolver cr = activity.getContentResolver();
                Cursor query = cr.query(uri, null, null, null, null);
                // Without a cursor, sign-in goes on by the app or the web page below.
                if (query != null) {
                    try {
                        // Missing keys give null strings, and those are passed to verifyUser as
                        // they are.
                        Bundle cursorExtras = query.getExtras();
                        String userInfo_sdk_id = cursorExtras.getString("user_info_sdk_id");
                        String userInfo_sdk_token = cursorExtras.getString("user_info_sdk_token");
                        String userInfo_sdk_type = cursorExtras.getString("user_info_sdk_type");
                        String userInfo_sdk_nick = cursorExtras.getString("user_info_sdk_nick");

                        ((CheckUserPresenter) presenter).verifyUser(
                                userInfo_sdk_id, userInfo_sdk_nick, userInfo_sdk_type, userInfo_sdk_token
                        );
                    } finally {
                        // The cursor is closed after verifyUser, or when it throws.
                        query.close();
                    }
                    // Returns once verification has started; the result arrives later through the
                    // LoginView methods.
                    return;
                }
            }
        }

        // Each route ends with a return, so only one of provider, fragment or web login runs per
        // call.
        if (DensityUtils.supportsAppLogin(activity)) {
            // The fragment is looked up by a fixed tag, so repeated calls reuse one instance
            // instead of adding another.
            LoginFragment fragment = (LoginFragment) activity.getFragmentManager().findFragmentByTag("com.hykb.sdk:login");
            if (fragment == null) {
                fragment = new LoginFragment();
                activity.getFragmentManager().beginTransaction().add(fragment, "com.hykb.sdk:login").commitAllowingStateLoss();
                // A new fragment gets its listener after the add is committed. An existing
                // fragment keeps its old listener and is just asked to start login again.
                fragment.listener = new LoginCallbackAdapter(this);
            } else {
                fragment.startLogin();
            }
            return;
        }

        // The web dialog and its holder are built once; later calls only show the dialog again.
        if (webDialog == null) {
            webDialog = new LoginWebDialog();
            LoginWebDialog.LoginWebListener closeListener = new LoginControllerHolder(this);
            webDialog.listener = closeListener;
        }
        webDialog.showDialog(activity);
    }

    /**
     * New click listeners are built each time so the buttons carry the latest action codes; ticket
     * becomes the dialog's message.
     */
    public void showLoginLimitDialog(String title, String ticket, int okAction, String okText, int cancelAction) {
        FileLogger.writeLog("INFO", tag, "showLoginLimitDialog");
        if (limitDialog == null) {
            limitDialog = new LoginLimitDialog();
        }
        limitDialog.confirmClickListener = new LimitDialogPrimaryListener(limitDialog, okAction);
        limitDialog.cancelClickListener = new LimitDialogSecondaryListener(limitDialog, cancelAction);
        limitDialog.title = title;
        limitDialog.message = ticket;
        limitDialog.confirmText = okText;
        // Uses the activity stored by the latest startLogin.
        limitDialog.showDialog(activity);
    }

    @Override
    public void onLoginSuccess(UserInfoResponse response) {
        if (webDialog != null) {
            webDialog.dismissAllowingStateLoss();
        }
        if (limitDialog != null) {
            limitDialog.dismissAllowingStateLoss();
        }
        if (listener != null) {
            listener.onLoginSuccess(100, "");
        }
    }


    @Override
    public void cancel() {
        GameLoginDialog dialog = new GameLoginDialog();
        dialog.cancelClickListener = new LoginDialogClickListener(this);
        dialog.showTip(activity);
    }

    @Override
    public void showRiskDialog(String title, String ticket, int okAction, String okText, int cancelAction) {
        // Stored user data is cleared before the limit dialog appears; showWarningDialog behaves
        // the same way.
        UserUtils.clearUserData(activity);
        showLoginLimitDialog(title, ticket, okAction, okText, cancelAction);
    }

    @Override
    public void showWarningDialog(String title, String ticket, int okAction, String okText, int cancelAction) {
        UserUtils.clearUserData(activity);
        showLoginLimitDialog(title, ticket, okAction, okText, cancelAction);
    }

    @Override
    public void onError(int code, String msg) {
        FileLogger.writeLog("INFO", tag, StringHelper.concat("onLoginFailure code:", code, ",msg:", msg));
        ApiError error = new ApiError(code, msg);
        if (listener != null) {
            listener.onLoginFailure(error);
        }
    }

    /**
     * Java initializes a nested holder class on first use, so the single instance is created when
     * SingletonHolder is first touched.
     */
    public static class SingletonHolder {
        public static final LoginManager instance = new LoginManager();
    }
}
