/*
 * Web page dialog for identity verification. It builds its URL from the screen orientation, app
 * id, user id, account type and user token, and passes close and result events to a listener. That
 * listener is cast to PresenterCallback, so it must be one. A result dismisses both the
 * presenter's anti-addiction dialog and this dialog, reports the result and restarts the timer
 * check.
 */
package zenvario.core;

import zenvario.core.listener.RealNameResultListener;
import d.g.a.http.SdkManager;
import app.dialog.WebDialogFragment;
import app.report.SharedInstance;
import app.result.ApiError;
import app.util.UserUtils;
import util.text.StringHelper;

import java.util.Objects;

public class RealNameDialog extends WebDialogFragment {

    public Callback listener;

    @Override
    public String getUrl() {
        StringBuilder url = new StringBuilder();
        // Throws a NullPointerException before any URL is built if the shared instance is null.
        Objects.requireNonNull(SharedInstance.getInstance());
        url.append("https://www.sdk-host.example/sdk/idcard.php").append("?orientaion=");
        url.append(SdkManager.orientation).append("&gameId=");
        url.append(SdkManager.Holder.INSTANCE.appId);
        url.append("&uid=");
        url.append(UserUtils.getUserId());
        url.append("&type=").append(UserUtils.getType());
        url.append("&token=").append(UserUtils.getUserExtra());
        return StringHelper.append(url, "&version=", "1.1.0.0");
    }

    @Override
    public void onBeforeBack() {
        if (listener != null) {
            ApiError.networkError();
            ((PresenterCallback) listener).onClosed();
        }
    }

    @Override
    public void onRealNameClosed(int resultValue, String extra) {
        if (listener != null) {
            ((PresenterCallback) listener).onClosed();
        }
    }

    @Override
    public void onRealNameResult(int resultValue, String extra) {
        // The dismiss order is the anti-addiction dialog first, then this dialog. Then the
        // optional result listener is called, which may be null when the dialog was opened from
        // PopupDialog.
        if (listener != null) {
            PresenterCallback callback = (PresenterCallback) listener;
            callback.presenter.dismissAntiDialog();
            callback.presenter.realNameDialog.dismissAllowingStateLoss();
            RealNameResultListener resultListener = callback.listener;
            if (resultListener != null) {
                resultListener.onResult(resultValue, extra);
            }
            // 实名完成后重新开始计时检查
            callback.presenter.view.onFinished();
            callback.presenter.view.onTick(HeartbeatTimer.Holder.INSTANCE.currentSecond);
        }
    }

    public interface Callback {
        void onClosed();
    }
}
