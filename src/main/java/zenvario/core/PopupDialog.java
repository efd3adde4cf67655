/*
 * Shows a non-cancellable popup filled from cardInfo: HTML content, a countdown line, tips, an
 * optional link, one or two action buttons and an optional switch-account button. Each action
 * button passes its PopupButton to handleAction, which picks what to do from the button's action
 * string: exit the game, close the popup and show a floating view, or start identity verification.
 * Verification runs either through an external activity, whose answer comes back through
 * onActivityResult with request code 1002, or through a RealNameDialog. After a successful
 * verification the presenter's dialog is dismissed and checking restarts at once. listener is cast
 * to ZenvaRioPresenter.PresenterListener wherever it is used.
 */
package zenvario.core;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import zenvario.core.listener.ZenvaRioCallback;
import d.g.a.http.SdkManager;
import app.dialog.MessageDialogFragment;
import app.result.ApiError;
import app.result.ApiResponse;
import app.result.PopupButton;
import app.util.FileLogger;
import app.util.UserUtils;
import util.common.DensityUtils;
import sdk.game.core.account.callback.LoginListener;
import d.g.a.login.LoginManager.SdkLoginListener;
import platform.HykbPlatform;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class PopupDialog extends MessageDialogFragment {

    public TextView actionButton;
    /**
     * Must be set before the dialog loads, because bindData reads it without a null check.
     */
    public PopupItem cardInfo;
    public TextView contentView;
    public TextView countdownView;
    public TextView tipsView;
    public TextView linkView;
    public List<PopupItem> pendingInfos = new ArrayList<>();
    public Listener listener;
    /**
     * Passed to showAntiFloat when the popup is closed; it is a separate field from cardInfo,
     * which supplies the displayed content.
     */
    public PopupItem popupInfo;


    @Override
    public void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);

        actionButton = findView(R.id.action_button);
        contentView = findView(R.id.og_title_2);
        countdownView = findView(R.id.countdownView);
        tipsView = findView(R.id.og_tips_1);
        linkView = findView(R.id.og_link);

        // Both calls block closing by an outside touch or the back key, so only the buttons can
        // close the popup.
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(false);
        linkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener is attached even when the link is hidden, so the URL is
                // checked again here before an ACTION_VIEW intent is sent.
                if (cardInfo != null && cardInfo.link != null && DensityUtils.isValidUrl(cardInfo.link.url)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(cardInfo.link.url);
                    intent.setData(content_url);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the request code used by handleAction when it launches the verification
        // activity. Other codes, or a result with no data, are ignored.
        if (requestCode == 1002 && data != null) {
            boolean statusResult = data.getBooleanExtra("status", false);
            String message = data.getStringExtra("msg");
            FileLogger.writeLog("INFO", "mhost", "status = " + statusResult + ", msg = " + message);
            // On failure the message is shown as a toast if present, and the popup stays open.
            if (!statusResult) {
                if (!TextUtils.isEmpty(message)) {
                    DensityUtils.showToast(getActivity(),  message);
                }
                return;
            }
            if (listener != null) {
                // 实名认证成功
                ZenvaRioPresenter.PresenterListener zenvaRioListener = (ZenvaRioPresenter.PresenterListener) listener;
                // First the popup is dismissed, then the timer's session is finished, then a tick
                // runs with the current second. This order makes the new check start right away
                // with a cleared token.
                zenvaRioListener.presenter.dismissAntiDialog();
                zenvaRioListener.presenter.view.onFinished();
                zenvaRioListener.presenter.view.onTick(HeartbeatTimer.Holder.INSTANCE.currentSecond);
            }
        }
    }

    /**
     * Runs from onLoadData, so the views found in onInitView already exist.
     */
    public final void bindData() {
        FileLogger.writeLog("INFO", tag, "initData");
        // Empty content leaves whatever text the layout already has.
        if (!TextUtils.isEmpty(cardInfo.content)) {
            setHtmlText(contentView, cardInfo.content);
        }

        bindCountdown();
        List<String> tips = cardInfo.tips;
        // Tips are joined with no separator, so ["a", "b"] shows as "ab".
        if (tips != null && tips.size() != 0) {
            String tipsText = "";
            if (tips != null) {
                StringBuilder temp = new StringBuilder();
                for (int i = 0; i < tips.size(); i++) {
                    temp.append(tips.get(i));
                }
                tipsText = temp.toString();
            }
            setHtmlText(tipsView, tipsText);
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
        }

        // The link row is shown only when both its text and its URL are non-empty.
        if (cardInfo.link != null && !TextUtils.isEmpty(cardInfo.link.text) && !TextUtils.isEmpty(cardInfo.link.url)) {
            linkView.setText(cardInfo.link.text);
            linkView.setVisibility(View.VISIBLE);
        } else {
            linkView.setVisibility(View.GONE);
        }

        // With one button, that button becomes the confirm button and the cancel text is emptied.
        // With two or more, button 0 becomes cancel and button 1 becomes confirm, and any further
        // buttons are ignored.
        if (cardInfo.buttons != null && cardInfo.buttons.size() > 0) {
            this.confirmText = cardInfo.buttons.get(0).text;
            this.cancelText = "";
            this.confirmClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleAction(PopupDialog.this, cardInfo.buttons.get(0));
                }
            };
            if (cardInfo.buttons.size() > 1) {
                this.confirmText = cardInfo.buttons.get(1).text;
                this.cancelText = cardInfo.buttons.get(0).text;
                this.confirmClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleAction(PopupDialog.this, cardInfo.buttons.get(1));
                    }
                };
                this.cancelClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleAction(PopupDialog.this, cardInfo.buttons.get(0));
                    }
                };
            }
        }


        // Shown only when the server marks the button as shown and the SDK's logLevel equals 2.
        if (cardInfo.switchAccountButton != null && cardInfo.switchAccountButton.show && SdkManager.Holder.INSTANCE.logLevel == 2) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(cardInfo.switchAccountButton.func);
            actionButton.setEnabled(true);
            actionButton.setClickable(true);

            // 设置切换账号按钮点击事件
            actionButton.setOnClickListener(new SwitchAccountClickListener(this));
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadData() {
        bindData();

    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.alter_dialog_popup;
    }

    /**
     * Action strings that match no case do nothing, and the popup stays open.
     */
    public static void handleAction(PopupDialog popupDialog, PopupButton button) {
        switch (button.action) {
            case "exit_game":
                // For an exit, the popup closes first, then the game callback is told, then the
                // running flag is cleared, and only then does the game exit.
                popupDialog.dismissAllowingStateLoss();
                if (popupDialog.listener != null) {
                    ZenvaRioCallback gameCallback = ((ZenvaRioPresenter.PresenterListener) popupDialog.listener).presenter.gameCallback;
                    if (gameCallback != null) {
                        gameCallback.onGameExit();
                    }
                }
                SdkManager.Holder.INSTANCE.gameRunning.set(false);
                DensityUtils.exitGame(popupDialog.getActivity());
                break;
            case "exit_popup":
                if (popupDialog.listener != null) {
                    ZenvaRioPresenter antiPresenter = ((ZenvaRioPresenter.PresenterListener) popupDialog.listener).presenter;
                    // The floating view gets popupInfo, not cardInfo. If a game callback and a
                    // platform listener both exist, the login is reported as failed using the
                    // network-error code and message. That cast requires the platform listener to
                    // be an SdkLoginListener.
                    antiPresenter.showAntiFloat(popupDialog.popupInfo);
                    // 通知游戏方登录回调失败
                    if (antiPresenter.gameCallback != null && HykbPlatform.platformListener != null) {
                        ApiResponse error = ApiError.networkError();
                        LoginListener loginListener = HykbPlatform.platformListener;
                        ((SdkLoginListener) loginListener).onFailure(error.code, error.message);
                    }
                }
                popupDialog.dismissAllowingStateLoss();
                break;
            // If the user is already verified, the method returns and the popup stays open.
            // Without the verification app, it falls back to the web dialog.
            case "wssfxx":
                // 提交当前用户实名信息
                if (DensityUtils.isAlreadyVerified()) {
                    // 检查当前用户实名状态
                    return;
                } else if (!DensityUtils.isVerifyAppInstalled(popupDialog.getActivity())) {
                    // 未安装认证应用，改用网页实名
                    ZenvaRioPresenter presenter = ZenvaRioPresenter.ZenvaRioPresenterHolder.INSTANCE;
                    // The web dialog is created once and stored on the presenter for reuse. Its
                    // callback gets a null result listener, so only the restart logic in
                    // RealNameDialog runs.
                    if (presenter.realNameDialog == null) {
                        presenter.realNameDialog = new RealNameDialog();
                        presenter.realNameDialog.listener = new PresenterCallback(presenter, null);
                    }
                    presenter.realNameDialog.showDialog(presenter.activity);
                    return;
                }
                // 弹出实名认证界面
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.putExtra("uid", UserUtils.getUserId());
                intent.putExtra("nick", UserUtils.getUserNick());
                intent.putExtra("platform", UserUtils.getType());
                intent.putExtra("app_id", SdkManager.Holder.INSTANCE.appId);
                intent.putExtra("key", "loginsdk");
                ComponentName cn = new ComponentName("com.xmcy.hykb", "com.xmcy.hykb.app.ui.idcard.IdCardActivity");
                intent.setComponent(cn);
                popupDialog.startActivityForResult(intent, 1002);
                break;

        }
    }

    /**
     * 设置html内容
     */
    public final void setHtmlText(TextView textView, String content) {
        // From API 24 the flags overload is used; older releases only have the one-argument
        // fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(content));
        }
    }

    public interface Listener {
    }

    /**
     * With a format and text, the countdown is filled in from beforeStart. With only text, the
     * text is shown as is. Without text, the view is hidden.
     */
    public final void bindCountdown() {
        // Returns early because the countdown view may be missing from the layout.
        if (countdownView == null) {
            return;
        }
        if (!TextUtils.isEmpty(cardInfo.beforeStartFormat) && !TextUtils.isEmpty(cardInfo.beforeStartText)) {
            countdownView.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(cardInfo.beforeStartText)) {
            countdownView.setVisibility(View.GONE);
            return;
        } else {
            countdownView.setVisibility(View.VISIBLE);
            setHtmlText(countdownView, cardInfo.beforeStartText);
            return;
        }
        String beforeStart;
        // For example, beforeStart 125 gives min 2 and sec 5. With format "%min%:%sec%" this
        // yields "2:5", which replaces %before_start% in the text. Below 60, min stays 0 and sec
        // equals beforeStart.
        int min = 0, sec;
        sec = cardInfo.beforeStart;
        if (cardInfo.beforeStart >= 60) {
            min = cardInfo.beforeStart / 60;
            sec = cardInfo.beforeStart % 60;
        }
        beforeStart = cardInfo.beforeStartText.replace("%before_start%", cardInfo.beforeStartFormat.replace("%min%", String.valueOf(min)).replace("%sec%", String.valueOf(sec)));
        setHtmlText(countdownView, beforeStart);
    }

}
