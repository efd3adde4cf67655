/*
 * Runs on the main handler to show the presenter's tip dialog. The dialog is built once and
 * reused; its confirm button notifies the presenter's listener, clears the SDK initialized flag
 * and exits the game through the presenter's activity.
 */
package zenvario.core;

import android.view.View;

import d.g.a.http.SdkManager;
import app.dialog.TipDialogFragment;
import util.common.DensityUtils;

public class AntiDialogTask implements Runnable {
    public final ZenvaRioPresenter presenter;

    public AntiDialogTask(final ZenvaRioPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (presenter.tipDialog == null) {
            presenter.tipDialog = new TipDialogFragment();
            presenter.tipDialog.confirmClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener of any type other than ActivityCallback makes this cast throw.
                    if (AntiDialogTask.this.presenter.listener != null) {
                        ((DensityUtils.ActivityCallback) AntiDialogTask.this.presenter.listener).onFinished();
                    }
                    SdkManager.Holder.INSTANCE.initialized.set(false);
                    DensityUtils.exitGame(AntiDialogTask.this.presenter.activity);
                }
            };
        }
        presenter.tipDialog.showTip(presenter.activity);
    }

}
