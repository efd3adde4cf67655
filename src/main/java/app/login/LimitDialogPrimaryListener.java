/*
 * Runs the confirm button's action. A click passes the action code fixed at construction to
 * LoginLimitDialog.handleAction, and that method decides what happens.
 */
package app.login;

import android.view.View;

/**
 * @description: 警告类型弹框主要按钮事件
 */
public class LimitDialogPrimaryListener implements View.OnClickListener {

    public final LoginLimitDialog dialog;
    public final int action;

    public LimitDialogPrimaryListener(LoginLimitDialog dialog, int action) {
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        LoginLimitDialog.handleAction(dialog, action);
    }
}
