/*
 * Handles the cancel button of the tip dialog that LoginManager.cancel shows. It reports a server
 * error to the controller's login listener, when one is set, and then exits the game.
 */
package app.login;

import android.view.View;

import app.result.ApiError;
import util.common.DensityUtils;

public class LoginDialogClickListener implements View.OnClickListener {

    public final LoginManager outer;

    public LoginDialogClickListener(LoginManager controller) {
        this.outer = controller;
    }

    @Override
    public void onClick(View v) {
        if (outer.listener != null) {
            outer.listener.onLoginFailure(ApiError.serverError());
        }
        DensityUtils.exitGame(outer.activity);
    }
}
