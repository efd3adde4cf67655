/*
 * Message dialog with an optional title, a message and confirm and cancel buttons, all configured
 * through public fields. These fields are read during view creation, so they must be set before
 * showing. onInitView looks up the views once the frame is built. onViewInflated, which runs after
 * onLoadData, fills them in.
 */
package app.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.sdk.core.common.R;
import util.common.DensityUtils;

public abstract class MessageDialogFragment extends LayoutDialogFragment {
    public String title;
    public String message;
    public TextView confirmView;
    public TextView titleView;
    public View divider;
    public View.OnClickListener confirmClickListener;
    public View.OnClickListener titleClickListener;
    public String confirmText;
    public String cancelText;
    public View.OnClickListener cancelClickListener;
    public TextView confirmButton;
    public TextView cancelButton;

    @Override
    public int getBackgroundRes() {
        return R.drawable.com_named_bg_loading_dialog;
    }

    @Override
    public void onViewInflated() {
        // A null or empty title selects the title-less look: title and divider are hidden, and the
        // message gets a square-corner background and dark text.
        if (TextUtils.isEmpty(title)) {//没有title
            titleView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            confirmView.setBackgroundResource(R.drawable.rect_no_round_corner);
            confirmView.setText(message);
            confirmView.setTextColor(Color.parseColor("#333333"));
        } else {
            titleView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            confirmView.setText(message);
            titleView.setText(title);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (titleClickListener != null) {
                        titleClickListener.onClick(v);
                    }
                }
            });
        }
        bindButton(confirmButton, confirmText, R.string.com_named_confirm, confirmClickListener);
        bindButton(cancelButton, cancelText, R.string.com_named_cancel, cancelClickListener);
    }

    /**
     * A button shows only while it has a listener; without its own text it shows the default word.
     */
    public void bindButton(TextView button, String text, int defaultText, View.OnClickListener listener) {
        button.setVisibility(listener != null ? View.VISIBLE : View.GONE);
        // Null or empty text falls back to the given string resource, for example the confirm or
        // cancel word.
        button.setText(TextUtils.isEmpty(text) ? getContext().getString(defaultText) : text);
        button.setOnClickListener(listener);
    }

    @Override
    public void onLoadData() {
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        // super must run first so the content and button layouts are in the tree before these
        // lookups.
        super.onInitView(savedInstanceState);
        confirmView = findView(R.id.tv_confirm);
        titleView = findView(R.id.tv_title);
        divider = findView(R.id.view_divider);
        confirmButton = findView(R.id.tv_confirm_button);
        cancelButton = findView(R.id.tv_cancel_button);
        // The message view forwards taps to confirmClickListener. The field is read at click time,
        // so it can be set after the view is built.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmClickListener != null) {
                    confirmClickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public int getScreenWidth() {
        // A fixed 320dp converted to pixels, so the window keeps that width on any screen instead
        // of the full display width.
        return DensityUtils.dp2px(getContext(), 320f);
    }

    @Override
    public int getExtraLayoutRes() {
        // Always returns a layout, so the button container is always visible; the buttons
        // themselves show only when they have listeners.
        return R.layout.com_named_layout_two_button_extra;
    }


}
