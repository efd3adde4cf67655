package zenvario.core;

import app.result.ApiError;
import zenvario.base.model.ErrorFactory;
import zenvario.core.callback.ActionCallback;
import gamesdk.common.DensityUtils;

public class PresenterCallback implements AntiWebDialog.Callback {
    public final ZenvaRioPresenter presenter;
    public final ActionCallback listener;

    public PresenterCallback(final ZenvaRioPresenter presenter, final ActionCallback listener) {
        this.presenter = presenter;
        this.listener = listener;
    }

    /**
     * floatDialog must be non-null here. The view gets the current heartbeat second. A network
     * error goes to the login listener only when both listeners are set.
     */
    @Override
    public void onClosed() {
        presenter.floatDialog.dismissAllowingStateLoss();
        presenter.view.onTick(HeartbeatTimer.Holder.INSTANCE.currentSecond);
        if (presenter.listener != null) {
            if (DensityUtils.loginListener != null) {
                ApiError error = ErrorFactory.networkError();
                ((LoginResultHandler) DensityUtils.loginListener).onResult(error.code, error.message);
            }
        }
    }
}
