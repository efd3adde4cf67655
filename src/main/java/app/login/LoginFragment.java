/*
 * Starts an external authorization activity as soon as the fragment is created and handles its
 * result. The request carries the app id, game name and icon, plus sign info built from the SHA-1
 * of the host app's signing certificate. Result 100 with all four user fields present goes to the
 * CheckUserPresenter reached through the listener. Missing fields, result 2002 or any other result
 * are reported to that presenter's view as errors, and the first two are also sent to
 * HykbPlatform.reportLoginError.
 */
package app.login;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import android.util.Base64;
import d.g.a.http.SdkManager;
import app.result.ApiError;
import app.result.ApiResponse;
import app.util.FileLogger;
import util.text.StringHelper;
import platform.HykbPlatform;

public class LoginFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startLogin();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void startLogin() {
        SdkManager sdkManager = SdkManager.Holder.INSTANCE;
        String appId = sdkManager.appId;
        // Without an app id nothing is started and only an error log entry is written.
        if (TextUtils.isEmpty(appId)) {
            FileLogger.writeLog("ERROR", "login", "");
            return;
        }
        String app_name = sdkManager.gameName;
        String app_icon = sdkManager.gameIcon;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("", "com.xmcy.hykb.app.ui.mine.AuthorizeUserActivity"));
        intent.putExtra("app_id", appId);
        intent.putExtra("app_name", app_name);
        intent.putExtra("app_icon", app_icon);

        Context activity = getActivity();
        String packageName = activity.getApplicationContext().getPackageName();
        Signature[] signatures = null;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            signatures = packageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Only the first certificate feeds the hash.
        Signature sig = signatures[0];
        byte[] appInfo = sig.toByteArray();
        // Stays error! if SHA1 is unavailable, and that text then goes into the sign info.
        String app_sign = "error!";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            if (messageDigest != null) {
                byte[] digestData = messageDigest.digest(appInfo);
                StringBuilder builder = new StringBuilder();
                for (byte digestDatum : digestData) {
                    // Masking with 0xff turns negative bytes positive, and OR-ing 0x100 forces
                    // three hex digits so substring(1,3) keeps two with any leading zero; byte
                    // 0x0a gives 10a, then 0a, and byte -1 gives 1ff, then ff.
                    String disgestToHexTemp = Integer.toHexString(digestDatum & 0xff | 0x100);
                    builder.append(disgestToHexTemp.substring(1, 3));
                }
                app_sign = builder.toString();

            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        FileLogger.writeLog("INFO", "", app_sign);
        byte[] data = "".getBytes();
        byte[] base64 = Base64.encode(data, Base64.NO_WRAP);
        String pkcs = new String(base64);
        // signInfo receives the Base64 text followed by the 40 hex characters of the 20-byte
        // digest.
        String signInfo = HykbPlatform.signInfo(pkcs + app_sign);
        intent.putExtra("sign_info", signInfo);
        intent.putExtra("user_info_sdk_quest", "login_from_purchasesdk");
        // Request code 1001 is what onActivityResult checks to recognise this reply.
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            // Without a listener the result is dropped; the listener must be a
            // LoginCallbackAdapter whose host presenter is a CheckUserPresenter, or the casts
            // throw.
            LoginCallback listener = this.listener;
            if (listener != null) {
                CheckUserPresenter presenter = (CheckUserPresenter) ((LoginCallbackAdapter) listener).host.presenter;
                FileLogger.writeLog("INFO", presenter.tag,
                        StringHelper.concat("checkLoginActivityResult requestCode:", requestCode, ",resultCode:", resultCode));
                // Result 100 carries user data only with an Intent; a missing Intent falls to the
                // cancel branch even for 100 or 2002.
                if (resultCode == 100 && data != null) {
                    String userId = data.getStringExtra("user_info_sdk_id");
                    String token = data.getStringExtra("user_info_sdk_token");
                    String type = data.getStringExtra("user_info_sdk_type");
                    String nick = data.getStringExtra("user_info_sdk_nick");
                    FileLogger.writeLog("INFO", presenter.tag,
                            StringHelper.append(StringHelper.builder("", userId, "", "***",
                            ""), type, ",nick\uff1a", nick));
                    // All four fields must be non-empty before the server check runs; otherwise
                    // code 2004 goes to the view and is reported with the raw field values.
                    if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(type)
                            && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(nick)) {
                        FileLogger.writeLog("INFO", presenter.tag, "checkLoginActivityResult checkUser");
                        presenter.verifyUser(userId, nick, type, token);
                    } else {
                        ((LoginView) presenter.view).onError(2004, "");
                        FileLogger.writeLog("INFO", presenter.tag, "checkLoginActivityResult onLoginFailure");
                        HykbPlatform.reportLoginError(2004,
                                "" + userId + ",type=" + type
                                + ",token=" + token + ",nick=" + nick);
                    }
                } else if (resultCode == 2002 && data != null) {
                    String failMsg = data.getStringExtra("user_info_sdk_failmsg");
                    ((LoginView) presenter.view).onError(resultCode, failMsg);
                    HykbPlatform.reportLoginError(resultCode, failMsg);
                } else {
                    // Any other result code is reported to the view as a user cancel.
                    ApiResponse response = ApiError.userCancel();
                    ((LoginView) presenter.view).onError(response.code, response.message);
                }
            }
        }
    }

    /**
     * Must be set before the result arrives for onActivityResult to act.
     */
    public LoginCallback listener;

    public interface LoginCallback {
    }
}
