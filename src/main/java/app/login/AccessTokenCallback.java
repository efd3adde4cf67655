/*
 * Parses the reply to the access-token request and passes it on to a ResultCallback. onSuccess
 * builds an AccessTokenResponse whose data object is always set, and fills accessToken only when
 * the reply's code is 100 and it holds a result object. onError logs the error and forwards it
 * unchanged. The repository is used only for its logging tag.
 */
package app.login;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.callback.ResponseCallback;
import app.callback.ResultCallback;
import app.util.FileLogger;
import util.text.StringHelper;

public class AccessTokenCallback implements ResponseCallback {

    public final LoginRepository presenter;
    public final ResultCallback callback;

    public AccessTokenCallback(LoginRepository presenter, ResultCallback callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) throws JSONException {
        FileLogger.writeLog("INFO", presenter.tag, "accessToken onResponseSuccess");
        // A malformed reply throws JSONException here, before the callback is reached.
        JSONObject jsonObject = new JSONObject(response);
        AccessTokenResponse tokenResponse = new AccessTokenResponse();
        int code = jsonObject.optInt("code");
        tokenResponse.code = code;
        // data is attached even when the code is not 100, so callers can read tokenResponse.data
        // without a null check; accessToken then stays null.
        AccessTokenData data = new AccessTokenData();
        tokenResponse.data = data;
        if (code == 100) {
            JSONObject resultObj = jsonObject.optJSONObject("result");
            if (resultObj != null) {
                data.accessToken = resultObj.optString("access_token");
            }
        }
        if (callback != null) {
            callback.onSuccess(tokenResponse);
        }
    }

    @Override
    public void onError(int code, String msg) {
        FileLogger.writeLog("INFO", presenter.tag, StringHelper.concat("accessToken onResponseError code:", code, ",msg:", msg));
        if (callback != null) {
            callback.onError(code, msg);
        }
    }


}
