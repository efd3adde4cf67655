/*
 * Checks the player's anti-addiction state with the server on each timer tick and routes the reply
 * to the popup view. Each check sends the session token from the previous reply together with the
 * elapsed seconds. A successful reply saves the user's idcard status in shared preferences,
 * replaces the token, records the response code on the HeartbeatTimer singleton and calls one view
 * method chosen by that code. A failed reply asks the view to check the idcard status instead.
 * onFinished drops the token, so the next check starts without one.
 */
package zenvario.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import d.g.a.http.SdkManager;
import d.g.a.callback.BaseCallback;
import app.callback.ResultCallback;
import app.controller.BaseController;
import app.result.ApiResponse;
import app.util.FileLogger;
import app.util.UserUtils;
import util.common.DensityUtils;
import util.text.StringHelper;

@SuppressWarnings({"rawtypes", "unchecked"})
public class AntiTokenController extends BaseController<PopupListener, BaseCallback> implements TickListener {

    // Token taken from the last successful reply and sent with the next check; null before the
    // first reply and again after onFinished.
    public String sessionId;

    public AntiTokenController(PopupListener popupListener) {
        super(popupListener);
    }

    @Override
    public BaseCallback createCallback() {
        // onTick casts the callback field to AntiTokenApi, so the presenter created here must
        // implement that interface or every tick throws a ClassCastException.
        return new AntiTokenPresenter(this);
    }

    @Override
    public void onTick(long elapseSeconds) {
        ((AntiTokenApi) callback).checkAntiToken(sessionId, elapseSeconds, new ResultCallback<ApiResponse<PopConfig>>() {
            @Override
            public void onSuccess(ApiResponse<PopConfig> response) {
                FileLogger.writeLog("INFO", tag, "check loadSuccess");
                // Once the view is cancelled, late replies change nothing: no status is saved and
                // sessionId keeps its old value.
                if (view.isCancelled()) {
                    return;
                }
                PopConfig popupInfo = response.data;
                int idcard_status = popupInfo.idcardStatus;
                // 用户状态以 | 分隔，第一段作为保存实名状态的 key
                String userState = UserUtils.getUserState();
                // The user id is the part before the first "|". For example, a state of "42|abc"
                // saves under key "42", while an empty state or one starting with "|" leaves
                // userid empty and skips the save.
                String userid = "";
                if (!TextUtils.isEmpty(userState)) {
                    String[] parts = userState.split("\\|");
                    if (parts.length > 0) {
                        userid = parts[0];
                    }
                }
                if (!TextUtils.isEmpty(userid)) {
                    Context context = SdkManager.Holder.INSTANCE.getContext();
                    final SharedPreferences prefs = context.getSharedPreferences(DensityUtils.getPrefsName(), Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(userid, idcard_status);
                    // commit writes to disk synchronously before the view is updated below.
                    editor.commit();
                }
                // 保存sessionId
                sessionId = popupInfo.token;
                // The code is kept on the shared timer instance so other code can read the latest
                // server status.
                HeartbeatTimer.Holder.INSTANCE.statusCode = response.code;
                view.resetRetryCount();
                // Update status
                switch (response.code) {
                    case 201:
                        view.onPopConfigLoaded(popupInfo);
                        break;
                    case 100:
                        view.onDismissed();
                        break;
                    case 200:
                        view.onCountdownLoaded(popupInfo);
                        break;
                    case 202:
                        view.onOfflineLoaded(popupInfo);
                        break;
                    case 203:
                        view.onFinalLoaded(popupInfo);
                        break;
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                FileLogger.writeLog("INFO", tag, StringHelper.concat("check loadFailure code:", code, ",msg:", errorMsg));
                if (view.isCancelled()) {
                    return;
                }
                // On failure the token is kept, so the next tick resends it.
                view.checkIdcardStatus();
            }
        });
    }

    @Override
    public void onFinished() {
        sessionId = null;
    }

}
