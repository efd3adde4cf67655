package zenvario.core;

import app.result.ApiError;
import zenvario.core.listener.RealNameResultListener;
import d.g.a.login.LoginManager.SdkLoginListener;
import platform.HykbPlatform;

public class PresenterCallback implements RealNameDialog.Callback {
    public final ZenvaRioPresenter presenter;
    public final RealNameResultListener listener;

    public PresenterCallback(final ZenvaRioPresenter presenter, final RealNameResultListener listener) {
        this.presenter = presenter;
        this.listener = listener;
    }

    /**
     * realNameDialog must be non-null here. The view gets the current heartbeat second. A network
     * error goes to the login listener only when both listeners are set.
     */
    @Override
    public void onClosed() {
        presenter.realNameDialog.dismissAllowingStateLoss();
        presenter.view.onTick(HeartbeatTimer.Holder.INSTANCE.currentSecond);
        if (presenter.listener != null) {
            if (HykbPlatform.platformListener != null) {
                ApiError error = ApiError.networkError();
                ((SdkLoginListener) HykbPlatform.platformListener).onFailure(error.code, error.message);
            }
        }
    }
}
