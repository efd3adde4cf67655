/*
 * Builds every dialog from one shared frame. onInitView inflates getContentLayoutRes into the
 * content container. When getExtraLayoutRes is positive, it also inflates that layout into the
 * button container, which is otherwise hidden.
 */
package app.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.sdk.core.common.R;

public abstract class LayoutDialogFragment extends BaseDialogFragment {

    public int getLayoutRes() {
        return R.layout.com_named_dialog_strategy;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        LinearLayout ll_content_container = rootView.findViewById(R.id.ll_content_container);
        LinearLayout ll_button_container = rootView.findViewById(R.id.ll_button_container);
        // Inflated without a parent and then added, so the layout_ attributes on the child's root
        // element are not applied.
        View child = View.inflate(getContext(), getContentLayoutRes(), null);
        ll_content_container.addView(child);
        int visibility = View.GONE;
        if (getExtraLayoutRes() > 0) {
            View currentView = View.inflate(getContext(), getExtraLayoutRes(), null);
            ll_button_container.addView(currentView);
            visibility = View.VISIBLE;
        }
        ll_button_container.setVisibility(visibility);
    }

    public abstract int getContentLayoutRes();

    public int getExtraLayoutRes() {
        return 0;
    }


}
