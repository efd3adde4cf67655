/*
 * Sends one play-time check to the service's anti/check endpoint and turns the JSON reply into a
 * PopConfigResponse for the caller. The request carries the game id, the previous token, the
 * elapsed seconds, a millisecond timestamp and a sign. It also sends the standard headers plus a
 * KBU header that holds the encrypted user state. The base URL is read from ServiceConfig's
 * payload source on every call.
 */
package zenvario.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.callback.ResultCallback;
import app.net.callback.HttpResponseHandler;
import app.presenter.BasePresenter;
import app.result.ApiResponse;
import app.util.UserUtils;
import d.g.a.http.SdkManager;
import d.g.a.http.ServiceConfig;
import platform.HykbPlatform;
import util.text.StringHelper;

/**
 * 防沉迷时长检查请求：发送已玩秒数与会话，解析服务端的弹窗配置
 */
public class AntiTokenPresenter extends BasePresenter<AntiTokenController> implements AntiTokenApi {

    public AntiTokenPresenter(AntiTokenController controller) {
        super(controller);
    }

    @Override
    public void checkAntiToken(String token, long elapseSeconds, final ResultCallback<ApiResponse<PopConfig>> callback) {
        String appId = SdkManager.Holder.INSTANCE.appId;
        long now = System.currentTimeMillis();
        HashMap<String, Object> params = StringHelper.mapOf("gameId", appId);
        // A null token, which is what the first check passes, is sent as an empty string.
        params.put("token", token == null ? "" : token);
        params.put("elapsed", elapseSeconds);
        params.put("time", now);
        // The sign hashes the appId, the user id, the path, the same timestamp that is sent as
        // time, and an empty part, so time and sign must use the same now.
        params.put("sign", HykbPlatform.sign(appId, UserUtils.getUserId(), "anti/check", String.valueOf(now), ""));
        Map<String, String> headers = HykbPlatform.getHeaders();
        headers.put("KBU", HykbPlatform.encrypt(UserUtils.getUserState()));
        ServiceConfig serviceConfig = ServiceConfig.Holder.INSTANCE;
        // concat joins with no separator, so the payload must already end in "/".
        String url = StringHelper.concat(serviceConfig.serviceConfig.getPayload().payload, "anti/check");
        serviceConfig.httpClient.request(url, params, headers, new HttpResponseHandler() {
            @Override
            public void handleSuccess(String data) throws JSONException {
                JSONObject json = new JSONObject(data);
                PopConfigResponse response = new PopConfigResponse();
                // optInt and optString return 0 and "" for missing fields, so a reply without a
                // code reads as code 0.
                response.code = json.optInt("code");
                response.message = json.optString("msg");
                // data is always a PopConfig and is left unparsed when the reply has no data
                // object, so callers never receive null data.
                response.data = new PopConfig();
                JSONObject dataObj = json.optJSONObject("data");
                if (dataObj != null) {
                    response.data.parse(dataObj);
                }
                callback.onSuccess(response);
            }

            @Override
            public void handleError(int code, String reason) {
                callback.onError(code, reason);
            }
        });
    }
}
