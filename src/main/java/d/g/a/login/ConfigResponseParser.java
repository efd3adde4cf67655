/*
 * Turns the JSON reply of the login-switch request into a PolicyInfo and passes it on: onSuccess
 * when "code" is 1000, otherwise onError with that code and "msg"; handleError forwards transport
 * failures unchanged.
 */
package d.g.a.login;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.callback.HttpResponseHandler;
import app.callback.ResultCallback;

public class ConfigResponseParser extends HttpResponseHandler {
    public final ResultCallback callback;

    public ConfigResponseParser(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleSuccess(String data) throws JSONException {
        // A body that is not a JSON object throws here, before any callback runs.
        JSONObject jsonObject = new JSONObject(data);
        // optInt returns 0 for a missing "code", which sends the reply to onError.
        int code = jsonObject.optInt("code");
        String msg = jsonObject.optString("msg");
        JSONObject dataJson = jsonObject.optJSONObject("data");
        PolicyInfo policyResult;

        if (dataJson == null) {
            // Without "data", content stays null and validity stays 0.
            policyResult = new PolicyInfo();
        } else {
            int status = dataJson.optInt("status");
            String content = dataJson.optString("content");
            int validity = dataJson.optInt("validity");
            String contentNet = dataJson.optString("contentNet");
            // The policy text is taken from "contentNet", not from "content".
            policyResult = new PolicyInfo(contentNet, validity);
        }
        if (code == 1000) {
            this.callback.onSuccess(policyResult);
        } else {
            ResultCallback resultCallback = callback;
            if (resultCallback != null) {
                resultCallback.onError(code, msg);
            }
        }
    }

    @Override
    public void handleError(int code, String msg) {
        ResultCallback resultCallback = callback;
        if (resultCallback != null) {
            resultCallback.onError(code, msg);
        }
    }
}
