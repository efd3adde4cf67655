/*
 * Requests game info from the server and parses the JSON reply into a GameInfoResponse for the
 * given callback. The request goes to the configured base URL plus game/init with the app id, the
 * current time in milliseconds and a signature built from them. Code 1000 fills the GameInfo from
 * the data object, 1102 keeps only the maintenance text as the note, and any other code is passed
 * on with an empty GameInfo. An empty reply and a parse exception both report code -1.
 */
package app.login;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

import d.g.a.http.SdkManager;
import d.g.a.http.ServiceConfig;
import app.sdk.core.common.R;
import app.callback.ResultCallback;
import app.net.callback.ResponseCallback;
import app.presenter.BasePresenter;
import app.util.FileLogger;
import util.text.StringHelper;
import platform.HykbPlatform;

/**
 * 游戏初始化通信类
 */
public class InitRequest extends BasePresenter<LoginPresenterContract> implements GameInfoService {

    public InitRequest(LoginPresenterContract presenter) {
        super(presenter);
    }

    @Override
    public void fetchGameInfo(ResultCallback<GameInfoResponse> callback) {
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                FileLogger.writeLog("INFO", tag, "init onResponseSuccess response:" + response);
                // An empty or null body reports -1 with a localized message instead of reaching
                // the JSON parser.
                if (TextUtils.isEmpty(response)) {
                    if (callback != null) {
                        callback.onError(-1, SdkManager.Holder.INSTANCE.getContext().getString(R.string.com_named_server_data_empty));
                    }
                    return;
                }

                try {
                    final JSONObject json = new JSONObject(response);
                    final GameInfoResponse gameInfoResponse = new GameInfoResponse();
                    gameInfoResponse.code = json.optInt("code");
                    gameInfoResponse.message = json.optString("msg");
                    // The GameInfo is attached before the switch, so callers get a non-null data
                    // object for every code.
                    final GameInfo gameInfo = new GameInfo();
                    gameInfoResponse.data = gameInfo;
                    final JSONObject data = json.optJSONObject("data");

                    switch (gameInfoResponse.code) {
                        case 1000://成功
                            gameInfo.parse(data);
                            break;
                        case 1102: {
                            data.optString("maintenanceStartTime");
                            data.optString("maintenanceEndTime");
                            gameInfo.note = data.optString("maintenanceContent");
                            break;
                        }
                    }


                    // Every parsed code is delivered as success, so callers must check the code
                    // themselves.
                    if (callback != null) {
                        callback.onSuccess(gameInfoResponse);
                    }
                } catch (Exception e) {
                    // Any exception, whether from parsing or from the callback's own onSuccess,
                    // lands here and is reported as -1 with the exception message.
                    if (callback != null) {
                        callback.onError(-1, e.getMessage());
                    }
                }
            }


            @Override
            public void onError(int code, String msg) {
                FileLogger.writeLog("INFO", tag, StringHelper.concat("init onResponseError code:", code, ",msg:", msg));
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        };


        String appId = SdkManager.Holder.INSTANCE.appId;
        // 请求参数
        long now = System.currentTimeMillis();
        // The signature covers the app id, a fixed 0, the path, the timestamp and an empty string;
        // the same now value goes into the time parameter so the two match.
        String sign = HykbPlatform.sign(appId, "0", "game/init", String.valueOf(now), "");
        HashMap params = StringHelper.mapOf("gameId", appId);
        params.put("time", now);
        params.put("sign", sign);
        ServiceConfig serviceConfig = ServiceConfig.Holder.INSTANCE;
        String baseUrl = serviceConfig.serviceConfig.getPayload().payload;
        serviceConfig.httpClient.request(StringHelper.append(new StringBuilder(), baseUrl, "game/init"), params, HykbPlatform.getHeaders(), responseCallback);
    }


}
