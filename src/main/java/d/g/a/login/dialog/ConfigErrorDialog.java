/*
 * Shown when the policy request fails with code 1101. It reports that the anti-addiction service
 * is not enabled for the game and offers a single button, which closes the dialog and calls
 * exitGame.
 */
package d.g.a.login.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.dialog.SimpleDialogFragment;
import util.common.DensityUtils;

// 未查到该游戏相关配置信息的弹窗
public class ConfigErrorDialog extends SimpleDialogFragment {
    public TextView titleView;
    public TextView messageView;
    public Button confirmButton;

    @Override
    public String getLayoutName() {
        return "fcm_config_error_dialog";
    }

    @Override
    public void initViews() {
        // initViews and setListeners use the views that bindViews assigns, so bindViews must run
        // before them.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();

                DensityUtils.exitGame(getActivity());
            }
        });

    }

    @Override
    public void bindViews(View view) {
        titleView = view.findViewById(R.id.tv_protocol_title);
        messageView = view.findViewById(R.id.tv_policy_content);
        confirmButton = view.findViewById(R.id.cfm_button);
    }

    @Override
    public void initData() {

    }

    /**
     * Despite its name, this method fills in the title, message and button texts.
     */
    @Override
    public void setListeners() {
        titleView.setText("接入提示");
        messageView.setText("防沉迷sdk接入流程有异常（未在开发者平台申请开通平台防沉迷服务），请检查确认。");
        confirmButton.setText("退出游戏");
    }
}
