/*
 * Shows the policy text, passed in as the "content" argument, in the title view, with a "去认证"
 * button that calls initSdk on the singleton LoginManager.
 */
package d.g.a.login.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.dialog.SimpleDialogFragment;
import d.g.a.login.LoginManager;

public class LoginPolicyDialog extends SimpleDialogFragment {

    public TextView titleView;
    public TextView confirmView;
    public String content;

    @Override
    public String getLayoutName() {
        return "fcm_login_policy";
    }

    @Override
    public void initViews() {
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses InstanceHolder.instance rather than the manager that created the dialog, so
                // login must have run on that instance.
                LoginManager mgr = LoginManager.InstanceHolder.instance;
                mgr.initSdk();
            }
        });

    }

    @Override
    public void bindViews(View view) {
        titleView = view.findViewById(R.id.tv_policy_title);
        confirmView = view.findViewById(R.id.tv_knew);
    }

    @Override
    public void initData() {
        Bundle args = getArguments();
        // Both creators put "content" in the arguments; it is null when the policy reply had no
        // data.
        content = args.getString("content");
    }

    @Override
    public void setListeners() {
        titleView.setText(content);
        confirmView.setText("去认证");
    }

}
