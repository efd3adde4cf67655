/*
 * Runs the two network calls of user verification. checkUser signs and sends the user grant
 * request, with the user's id, type and token encrypted into a KBU header, and handles the reply
 * in an EventCallback. On code 1000 it stores fcm and chains requestAccessToken, a JSON POST run
 * on the thread pool whose reply AccessTokenCallback parses. Any returned token is written into
 * the same payload before callback.onSuccess. Every other parsed code also goes to onSuccess, so
 * callers must read login.code to tell outcomes apart.
 */
package app.login;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.core.common.R;
import app.presenter.BasePresenter;
import app.callback.ResultCallback;
import app.net.callback.EventCallback;
import app.net.callback.ResponseCallback;
import app.util.FileLogger;
import app.util.ThreadPool;
import app.report.SdkLogReporter;
import util.text.StringHelper;
import platform.HykbPlatform;
import d.g.a.http.SdkManager;
import d.g.a.http.ServiceConfig;
import d.g.a.http.HttpClient;
import d.g.a.http.JsonPostTask;

public class LoginRepository extends BasePresenter<LoginApi> implements CheckUserApi {

    public LoginRepository(LoginApi view) {
        super(view);
    }

    @Override
    public void checkUser(final String uid, final String nick, final String userType, final String userToken, final ResultCallback<UserInfoResponse> callback) {
        EventCallback reporter = new EventCallback() {
            @Override
            public void onResult(String url, Map<String, Object> requestParams, int errorCode, String errorMsg) {
                FileLogger.writeLog("INFO", tag, "login onResponseError code:" + errorCode + ",msg:" + errorMsg);
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onMessage(String url, Map<String, Object> requestParams, String value) {
                FileLogger.writeLog("INFO", tag, "login onResponseSuccess response:" + value);
                // An empty or null body is reported as code -1 with a localized message.
                if (TextUtils.isEmpty(value)) {
                    if (callback != null) {
                        String msg = SdkManager.Holder.INSTANCE.getContext().getString(R.string.com_named_server_data_empty);
                        callback.onError(-1, msg);
                    }
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(value);
                    UserInfoResponse login = new UserInfoResponse();
                    // optInt gives 0 when code is missing, and 0 falls to the default branch.
                    login.code = jsonObject.optInt("code");
                    login.message = jsonObject.optString("msg");

                    FileLogger.writeLog("INFO", tag, "code:" + login.code + ":" + login.message);

                    final LoginPayload payload = new LoginPayload();
                    login.data = payload;
                    // dataObj may be null. Cases 1000 and 2002 read it directly, so a missing data
                    // object throws there and is reported through onError with code -1.
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    switch (login.code) {
                        case 1000:
                            SdkManager.Holder.INSTANCE.fcm = dataObj.optInt("fcm");
                            FileLogger.writeLog("INFO", tag, "get access token");
                            // The reply to the caller waits until the token request ends. If that
                            // request fails, the login is still reported as a success, only
                            // without a token.
                            requestAccessToken(uid, userType, userToken, new ResultCallback() {
                                @Override
                                public void onSuccess(Object value) {
                                    AccessTokenResponse tokenResponse = (AccessTokenResponse) value;
                                    // A token reply with any code other than 100 leaves
                                    // accessToken null, and the login is still reported.
                                    if (tokenResponse.code == 100) {
                                        AccessTokenData data = tokenResponse.data;
                                        payload.accessToken = data.accessToken;
                                    }

                                    if (callback != null) {
                                        callback.onSuccess(login);
                                    }
                                }

                                @Override
                                public void onError(int errorCode, String errorMsg) {
                                    if (callback != null) {
                                        callback.onSuccess(login);
                                    }
                                }
                            });
                            return;
                        case 2002:
                            // Only this branch copies content from data into the payload.
                            payload.content = dataObj.optString("content");
                            if (callback != null) {
                                callback.onSuccess(login);
                            }
                            return;
                        case 2003:
                            if (callback != null) {
                                callback.onSuccess(login);
                            }
                            return;
                        // Unrecognised codes, including 0 for a missing code, go to onSuccess
                        // first and are then sent as a throttled log.
                        default:
                            if (callback != null) {
                                callback.onSuccess(login);
                            }
                            int code = login.code;
                            String message = login.message;
                            HashMap<String, Object> logParams = new HashMap<>();
                            // url is the request address that ResponseCallbackAdapter hands to the
                            // reporter.
                            logParams.put("requestUrl", url);
                            logParams.put("errorCode", code);
                            logParams.put("errorMsg", message);
                            logParams.put("action", "用户校验");
                            logParams.put("bizType", "login");
                            logParams.put("sdkVersion", "1.1.0.0");

                            SdkLogReporter.sendThrottledLog(logParams, HykbPlatform.getHeaders(), null);
                            return;
                    }
                } catch (Exception e) {
                    // Exceptions thrown by the callbacks above also land here, so the caller can
                    // receive onError after onSuccess.
                    if (callback != null) {
                        callback.onError(-1, e.getMessage());
                    }
                }
            }
        };
        String appId = SdkManager.Holder.INSTANCE.appId;
        long currentTimeMillis = System.currentTimeMillis();
        // The signature covers app id, uid, path and timestamp. The same timestamp goes into
        // params, so both must come from this one reading of the clock.
        String sign = HykbPlatform.sign(appId, uid, "user/grant", String.valueOf(currentTimeMillis), "YOUR_APP_KEY");
        Map<String,Object> params = StringHelper.mapOf("gameId", appId);
        params.put("time", currentTimeMillis);
        params.put("sign", sign);
        Map<String, String> headers = HykbPlatform.getHeaders();
        // The credentials travel encrypted in a header as uid|type|token, not in the body.
        String kbu = HykbPlatform.encrypt(uid + "|" + userType + "|" + userToken);
        headers.put("KBU", kbu);
        StringBuilder sb = new StringBuilder();
        ServiceConfig serviceConfig = ServiceConfig.Holder.INSTANCE;
        String path = "user/grant";
        // The base address comes from the service config, and the path is appended to it.
        String fullUrl = StringHelper.append(sb, serviceConfig.serviceConfig.getPayload().payload, path);
        // The adapter keeps the URL and params so the reporter's callbacks receive them.
        serviceConfig.httpClient.request(fullUrl, params, headers, new ResponseCallbackAdapter(reporter, fullUrl, params));
    }

    /**
     * Returns at once; the request runs as a task on ThreadPool.executor, so the callback may be
     * called from another thread.
     */
    public void requestAccessToken( String uid, String userType, String userToken, ResultCallback callback) {
        final ResponseCallback responseCallback = new AccessTokenCallback(this, callback);

        JSONObject params = new JSONObject();
        try {
            params.put("c", "authgame");
            params.put("a", "getAccessToken");
            params.put("v", "1546");
            params.put("app_id", SdkManager.Holder.INSTANCE.appId);
            params.put("uid", uid);
            params.put("type", userType);
            params.put("user_token", userToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServiceConfig serviceConfig = ServiceConfig.Holder.INSTANCE;
        String domain = "https://api.gameapi.example/";
        String postPath = "gamebox/android/devsdk.php";
        String endpoint = domain + postPath;
        // httpClient is cast to HttpClient, so the configured client must be of that type.
        JsonPostTask task = new JsonPostTask((HttpClient) serviceConfig.httpClient, endpoint, params, responseCallback);
        ThreadPool.executor.execute(task);
    }
}
