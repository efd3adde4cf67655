/*
 * Sends an alive check for the current user. It builds a JSON body from the SDK's app id and the
 * user's stored id, type and token, and posts it on the shared thread pool through the configured
 * HTTP client. The reply goes to an AliveCheckCallback wrapping the caller's callback.
 */
package zenvario.core;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import d.g.a.http.HttpClient;
import d.g.a.http.JsonPostTask;
import d.g.a.http.SdkManager;
import d.g.a.http.ServiceConfig;
import app.net.BaseRequest;
import app.callback.ResultCallback;
import app.util.ThreadPool;
import app.util.UserUtils;

public class AliveCheckRequest implements AliveChecker {
    /**
     * Resolved once at class load; a null service config throws there, so loading the class fails.
     */
    public static final String CHECK_ALIVE_URL;
    static {
        final StringBuilder sb = new StringBuilder();
        Objects.requireNonNull(ServiceConfig.Holder.INSTANCE.serviceConfig);
        CHECK_ALIVE_URL = sb.append("https://api.sdk.example/").append("app/android/devsdk.php").toString();
    }

    /**
     * Returns at once and the callback runs from the pool task. The configured client must be an
     * HttpClient, or the cast throws.
     */
    public void checkAlive(final ResultCallback<Boolean> callback) throws JSONException {
        BaseRequest requester = ServiceConfig.Holder.INSTANCE.httpClient;
        JSONObject params = createRequestParams();
        AliveCheckCallback responseHandler = new AliveCheckCallback(callback);
        HttpClient requesterImpl = (HttpClient) requester;
        Objects.requireNonNull(requesterImpl);
        ThreadPool.executor.execute(new JsonPostTask(requesterImpl, CHECK_ALIVE_URL, params, responseHandler));
    }

    /**
     * Read at each call, so every check carries the user values current at that moment.
     */
    private JSONObject createRequestParams() throws JSONException {
        final JSONObject params = new JSONObject();
        params.put("c", "authgame");
        params.put("a", "checkAlive");
        params.put("v", "1546");
        params.put("app_id", SdkManager.Holder.INSTANCE.appId);
        params.put("uid", UserUtils.getUserId());
        params.put("type", UserUtils.getType());
        params.put("user_token", UserUtils.getUserExtra());
        return params;
    }
}
