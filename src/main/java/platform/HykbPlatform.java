/*
 * Static helpers for the platform login: request signing and headers, AES encryption of the stored
 * session, and the shared preferences that hold the nick, the encrypted token and the login time.
 * getUserInfo and isInitValid read back what the save methods wrote, going through
 * DensityUtils.getRecords, which decrypts the token entry into "uid|type|token". All state lives
 * in static fields and in the preferences named by DensityUtils.getPrefsName, so every caller
 * shares it.
 */
package platform;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.login.GameInfo;
import app.report.SdkLogReporter;
import app.util.FileLogger;
import app.util.UserUtils;
import d.g.a.c.user.UserInfo;
import d.g.a.http.SdkManager;
import d.g.a.login.LoginResultHandler;
import sdk.game.core.account.callback.LoginListener;
import util.common.DensityUtils;

/**
 * 平台登录门面：登录监听、签名加密、本地登录信息
 */
public class HykbPlatform {
    // initSdk 设置的登录监听，各处强转为 LoginManager.SdkLoginListener 使用
    public static LoginListener platformListener;
    // 平台登录结果处理
    public static LoginResultHandler loginResultHandler;

    // 本地登录信息与请求头 KBU 共用的密钥，服务端用它解出 uid|type|token
    public static final String CIPHER_KEY = "hykb.login.sdk.k";

    /**
     * MD5 of the parts joined in order, as lower-case hex.
     */
    public static String sign(String... parts) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            for (String part : parts) {
                // String.valueOf turns a null part into the text "null" instead of failing. Parts
                // are hashed back to back with no separator, so ("ab","c") and ("a","bc") give the
                // same digest.
                md5.update(String.valueOf(part).getBytes(StandardCharsets.UTF_8));
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                // Each byte is masked to 0–255 and printed as two hex digits, so the result is
                // always 32 characters; the byte 0x0a becomes "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // If MD5 is unavailable, the sign is an empty string instead of an exception.
            return "";
        }
    }

    public static String signInfo(String info) {
        return sign(info);
    }

    /**
     * Builds a new mutable map on each call, so a caller such as AntiTokenPresenter can add KBU
     * without affecting other callers.
     */
    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("gameId", "" + SdkManager.Holder.INSTANCE.appId);
        headers.put("sdkVersion", "1.1.0.0");
        return headers;
    }

    /**
     * AES of the text, Base64 without line breaks; decrypt turns it back.
     */
    public static String encrypt(String text) {
        return crypt(Cipher.ENCRYPT_MODE, text);
    }

    public static String decrypt(String text) {
        return TextUtils.isEmpty(text) ? "" : crypt(Cipher.DECRYPT_MODE, text);
    }

    private static String crypt(int mode, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key is the UTF-8 bytes of CIPHER_KEY. AES accepts a key only of 16, 24 or 32
            // bytes; with any other length init throws and crypt returns an empty string.
            cipher.init(mode, new SecretKeySpec(CIPHER_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            }
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            FileLogger.writeLog("ERROR", "HykbPlatform", "crypt:" + e.getMessage());
            return "";
        }
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(DensityUtils.getPrefsName(), Context.MODE_PRIVATE);
    }

    public static void saveNick(Context context, String nick) {
        prefs(context).edit().putString("nick", nick).commit();
    }

    /**
     * Stores the encrypted "uid|type|token" record that DensityUtils.getRecords reads back.
     */
    public static void saveLoginToken(Context context, String token) {
        prefs(context).edit().putString("token", token).commit();
    }

    /**
     * Login time in seconds.
     */
    public static void saveLoginTime(Context context, long time) {
        prefs(context).edit().putLong("timestamp", time).commit();
    }

    /**
     * The stored user, or null when nobody is signed in.
     */
    public static UserInfo getUserInfo() {
        Context context = SdkManager.Holder.INSTANCE.getContext();
        // An empty record splits into one empty part and fails the length check, and so does a
        // record that did not decrypt.
        String[] parts = DensityUtils.getRecords(context).split("\\|");
        if (parts.length < 3 || TextUtils.isEmpty(parts[0])) {
            return null;
        }
        // The fields go in the order uid, nick, type, token; the nick comes from UserUtils, not
        // from the record.
        return new UserInfo(parts[0], UserUtils.getUserNick(), parts[1], parts[2]);
    }

    /**
     * A stored session counts while its login time is less than the game's validity (days) ago.
     */
    public static boolean isInitValid(GameInfo gameInfo) {
        Context context = SdkManager.Holder.INSTANCE.getContext();
        long loginTime = prefs(context).getLong("timestamp", 0);
        long now = System.currentTimeMillis() / 1000;
        // Example: with validity 7 and a login at t seconds, the session stays valid until t +
        // 604800. The 24L keeps the product in long arithmetic, so a large validity does not
        // overflow int.
        return getUserInfo() != null && loginTime > 0 && now < loginTime + gameInfo.validity * 24L * 60 * 60;
    }

    public static boolean isSdkReady() {
        return SdkManager.Holder.INSTANCE.isInitialized();
    }

    public static void reportLoginError(int code, String msg) {
        HashMap<String, Object> logParams = new HashMap<>();
        logParams.put("errorCode", code);
        logParams.put("errorMsg", msg);
        logParams.put("action", "平台登录");
        logParams.put("bizType", "login");
        logParams.put("sdkVersion", "1.1.0.0");
        SdkLogReporter.sendThrottledLog(logParams, getHeaders(), null);
    }

    /**
     * The SDK shows no loading view of its own, so there is only the log line.
     */
    public static void dismissLoading(Activity activity) {
        FileLogger.writeLog("INFO", "HykbPlatform", "dismissLoading");
    }

    /**
     * Removes the headless fragment that asked the platform app for the login.
     */
    public static void finishLoginActivity(Activity activity) {
        // The tag must match the one the login fragment was added with; if no such fragment is
        // found, nothing happens.
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("com.hykb.sdk:login");
        if (fragment != null) {
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            activity.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public static void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }
}
