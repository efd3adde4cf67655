/*
 * Handles the game-info reply during SDK initialisation and updates the shared SdkManager. A
 * cancelled view ignores both success and error. Code 1000 stores the game name and icon, marks
 * the SDK initialised and reports success. Code 1102 marks it uninitialised and shows the
 * maintenance view with the data. Any other code marks it uninitialised and reports the failure.
 */
package app.login;

import app.callback.ResultCallback;
import d.g.a.http.SdkManager;

public class LoginResultCallback implements ResultCallback {

    public final GameInfoPresenter presenter;

    public LoginResultCallback(GameInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object value) {
        GameInfoResponse response = (GameInfoResponse) value;
        if (((InitCallback) presenter.view).isCancelled()) {
            return;
        }
        if (response.code != 1000) {
            if (response.code == 1102) {
                SdkManager.Holder.INSTANCE.initialized.set(false);
                ((InitCallback) presenter.view).showMaintenance(response.data);
            } else {
                SdkManager.Holder.INSTANCE.initialized.set(false);
                ((InitCallback) presenter.view).onInitFailure(response.code, response.message);
            }
            return;
        }
        //成功
        SdkManager.Holder.INSTANCE.gameName = response.data.gameName;
        SdkManager.Holder.INSTANCE.gameIcon = response.data.gameIcon;
        SdkManager.Holder.INSTANCE.initialized.set(true);
        ((InitCallback) presenter.view).onInitSuccess(response.data);
    }

    @Override
    public void onError(int code, String msg) {
        if (((InitCallback) presenter.view).isCancelled()) {
            return;
        }
        ((InitCallback) presenter.view).onInitFailure(code, msg);
    }
}
