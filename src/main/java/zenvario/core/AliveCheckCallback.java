/*
 * Turns the JSON reply of an alive check into ResultCallback calls: an alive flag, a false result,
 * or an error with the reply's code and message. Transport failures pass straight through as
 * errors.
 */
package zenvario.core;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.callback.HttpResponseHandler;
import app.callback.ResultCallback;

public class AliveCheckCallback extends HttpResponseHandler {
    public final ResultCallback resultCallback;

    public AliveCheckCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }


    /**
     * Malformed JSON throws from the JSONObject constructor, and a missing code reads as 0. Only
     * code 100 with a result object, 5001, 2002 and 1000 reach the callback; any other code
     * produces no call.
     */
    @Override
    public void handleSuccess(String result) throws JSONException {
        final JSONObject json = new JSONObject(result);
        final int code = json.optInt("code");
        final String msg = json.optString("msg");
        final JSONObject data = json.optJSONObject("result");
        if (code == 100 && data != null) {
            boolean alive = data.optBoolean("alive");
            resultCallback.onSuccess(alive);
        } else if (code == 5001) {
            resultCallback.onSuccess(false);
        } else if (code == 2002 || code == 1000) {
            resultCallback.onError(code, msg);
        }
    }

    @Override
    public void handleError(int code, String message) {
        resultCallback.onError(code, message);
    }
}
