/*
 * Message dialog that shows the login error text together with the device id and user id held by
 * the shared SdkManager instance. showTip loads the message from resources and shows the dialog
 * over the given activity. onLoadData fills the id views. An empty device id is replaced with a
 * no-data string, and that string is written back onto the manager.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.sdk.core.common.R;
import d.g.a.http.SdkManager;

public class TipDialogFragment extends MessageDialogFragment {
    public TextView userIdView;
    public TextView deviceIdView;

    @Override
    public void onInitView(Bundle savedInstanceState) {
        // Finds the id views after the parent has built the message frame, because these ids live
        // in the content layout.
        super.onInitView(savedInstanceState);
        this.deviceIdView = findView(R.id.tv_device_id);
        this.userIdView = findView(R.id.tv_user_id);
    }

    public MessageDialogFragment showTip(Activity activity) {
        this.message = SdkManager.Holder.INSTANCE.getContext().getString(R.string.com_named_user_login_error);
        showDialog(activity);
        return this;
    }

    @Override
    public void onLoadData() {
        SdkManager sdkManager = SdkManager.Holder.INSTANCE;
        if (TextUtils.isEmpty(sdkManager.deviceId)) {
            Context context = sdkManager.context;
            if (context != null) {
                // The placeholder is stored on the manager itself, so later reads of deviceId see
                // it too. If the manager has no context, the id stays empty.
                sdkManager.deviceId = context.getResources().getString(R.string.com_named_no_data);
            }
        }
        deviceIdView.setText(sdkManager.deviceId);
        String userId = sdkManager.userId;
        if (TextUtils.isEmpty(userId)) {
            // A null or empty user id hides its line entirely.
            userIdView.setVisibility(View.GONE);
        } else {
            userIdView.setVisibility(View.VISIBLE);
            userIdView.setText(userId);
        }

    }

    @Override
    public boolean onBackPressed() {
        // Consuming back keeps the tip open until a button closes it.
        return true;
    }


    public int getContentLayoutRes() {
        return R.layout.com_named_content_message;
    }
}
