/*
 * Confirm-click handler for the error tip: it reports 2005 "Exit Game" through the manager's
 * callback first, then calls exitGame with the manager's activity.
 */
package d.g.a.login;

import android.view.View;

import util.common.DensityUtils;

public class ExitClickListener implements View.OnClickListener {
    public final LoginManager manager;

    public ExitClickListener(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        manager.notifyCallback(2005, "Exit Game");

        DensityUtils.exitGame(manager.activity);
    }
}
