/*
 * Handles the result of an alive check. A false result runs an AntiDialogTask for the play-time
 * presenter, while a true result and any error are only logged.
 */
package zenvario.core;

import app.callback.ResultCallback;
import app.util.FileLogger;

/**
 * A session that is no longer alive shows the tip dialog whose confirm exits the game.
 */
public class AliveResultCallback implements ResultCallback<Boolean> {
    public final AliveCheckPresenter presenter;

    public AliveResultCallback(AliveCheckPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Boolean alive) {
        FileLogger.writeLog("INFO", "AliveCheck", "alive:" + alive);
        if (!alive) {
            new AntiDialogTask(presenter.presenter).run();
        }
    }

    @Override
    public void onError(int code, String message) {
        // An error never closes the game; only an explicit false result does.
        FileLogger.writeLog("INFO", "AliveCheck", "check failure code:" + code + ",msg:" + message);
    }
}
