/*
 * Dialog whose cancel button ends the game. onLoadData installs a click handler that dismisses the
 * dialog, reports failure 1102 with a localized tip through the platform's login listener, and
 * then exits.
 */
package app.login;

import android.view.View;

import app.sdk.core.common.R;
import app.dialog.RichTextDialogFragment;
import app.util.FileLogger;
import util.common.DensityUtils;
import sdk.game.core.account.callback.LoginListener;
import d.g.a.http.SdkManager;
import d.g.a.login.LoginManager.SdkLoginListener;
import platform.HykbPlatform;

public class LoginInitDialog extends RichTextDialogFragment {

    public InitListener listener;

    @Override
    public void onLoadData() {
        super.onLoadData();
        cancelClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (listener != null) {
                    // The listener must be an InitListenerImpl, since any other InitListener type
                    // makes this cast throw. The check uses that controller's loginListener, while
                    // the failure itself goes to HykbPlatform.platformListener.
                    InitListenerImpl controller = (InitListenerImpl) listener;
                    if (controller.outer.loginListener != null) {
                        String msg = SdkManager.Holder.INSTANCE.getContext().getResources().getString(R.string.com_named_login_limit_tip);
                        FileLogger.writeLog("INFO", "HykbPlatform", "onInitFailureListener");
                        LoginListener loginListener = HykbPlatform.platformListener;
                        if (loginListener != null) {
                            ((SdkLoginListener) loginListener).onFailure(1102, msg);
                        }
                    }
                }
                // Runs whether or not a listener was set.
                DensityUtils.exitGame(getActivity());
            }
        };
    }

    public interface InitListener{

    }
}
