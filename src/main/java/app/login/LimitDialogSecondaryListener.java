/*
 * Works like the primary listener but for the cancel button. LoginManager builds it with the
 * cancel action code, and handleAction treats both codes the same way.
 */
package app.login;

import android.view.View;

/**
 * @description: 警告类型弹框次要按钮事件
 */
public class LimitDialogSecondaryListener implements View.OnClickListener {

    public final LoginLimitDialog dialog;
    public final int action;

    public LimitDialogSecondaryListener(LoginLimitDialog limitDialog, int cancelAction) {
        this.dialog = limitDialog;
        this.action = cancelAction;
    }

    @Override
    public void onClick(View v) {
        LoginLimitDialog.handleAction(dialog, action);
    }
}
