/*
 * Reacts to the rule results delivered through PopupListener. Each loaded PopConfig becomes
 * currentState and, except for the final one, restarts the heartbeat through applyState;
 * handleHeartbeatList then picks between the blocking PopupDialog and the float window from the
 * popup items' types. The final result instead stops the heartbeat and drives the CountdownTimer,
 * whose ticks update the dialog card. Heartbeat seconds flow to the view through heartListener,
 * and cancel and onDismissed tear everything down.
 */
package zenvario.core;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

import d.g.a.http.SdkManager;
import app.dialog.TipDialogFragment;
import zenvario.base.model.LinkInfo;
import app.util.FileLogger;
import app.util.MainHandler;
import app.util.UserUtils;
import zenvario.base.widget.floating.FloatWindow;
import zenvario.base.widget.floating.FloatWindowListener;
import zenvario.base.widget.floating.TimeoutTask;
import d.g.a.callback.BaseCallback;
import zenvario.core.listener.ZenvaRioCallback;
import util.common.DensityUtils;

/**
 * Used as a process-wide singleton through its holder. It drives the heartbeat and countdown
 * timers and the dialog, real-name dialog and float window they trigger.
 */
public class ZenvaRioPresenter extends LifecycleAwarePresenter<TickListener> implements PopupListener {

    /**
     * Counts retries in checkIdcardStatus while the id-card status is positive; only
     * resetRetryCount sets it back to 0.
     */
    public int retryCount = 0;

    public static class ZenvaRioPresenterHolder {
        /**
         * Built on first access of the holder class, which the JVM does once and thread-safely.
         */
        public static final ZenvaRioPresenter INSTANCE = new ZenvaRioPresenter();
    }

    public ZenvaRioPresenter() {
        // Field initialisers run before this body, so heartListener is already set; the shared
        // timer sends its beats to the last presenter built.
        HeartbeatTimer.Holder.INSTANCE.listener = heartListener;
    }

    /**
     * Read by AntiDialogTask and the real-name callback, which skip notifying it when it is null.
     */
    @androidx.annotation.Nullable
    public BaseCallback listener;

    // 游戏方回调，退出游戏与切换账号时使用
    public ZenvaRioCallback gameCallback;

    public RealNameDialog realNameDialog;

    /**
     * Created lazily by AntiDialogTask on its first run and kept.
     */
    public TipDialogFragment tipDialog;

    /**
     * Null until the first result arrives; checkIdcardStatus then falls back to a 60 second
     * interval.
     */
    @androidx.annotation.Nullable
    public PopConfig currentState;

    public PopupDialog antiDialog; // 蒙层弹窗

    /**
     * Set only after a float is shown and cleared by its close button, so the next float is built
     * afresh.
     */
    public FloatWindow floatWindow;


    public HeartbeatTimer.HeartbeatListener heartListener = new HeartbeatTimer.HeartbeatListener() {
        @Override
        public void onBeat(long second) {
            // view is set in the base constructor, so it is non-null before any beat.
            view.onTick(second);
        }
    };


    /**
     * A finished countdown resets the heartbeat second, tells the view it finished and then sends
     * tick 0. Each other tick writes the remaining seconds into the visible dialog's card and
     * rebinds it; antiDialog must be set then, since its tag is read first.
     */
    public CountdownTimer.CountdownListener countdownListener = new CountdownTimer.CountdownListener() {
        @Override
        public void onUpdate(boolean isFinished, int remainingSeconds) {
            if (isFinished) {
                refreshView();
                view.onTick(0L);
            } else {
                PopupDialog dialog = antiDialog;
                FileLogger.writeLog("INFO", dialog.tag, "update");
                if (dialog.isVisible()) {
                    PopupItem item = dialog.cardInfo;
                    if (item != null) {
                        item.beforeStart = remainingSeconds;
                        dialog.bindCountdown();
                    }
                }
            }
        }
    };

    /**
     * One instance shared by every PopupDialog this presenter creates.
     */
    public PopupDialog.Listener dialogListener = new PresenterListener(this);

    /**
     * Hands the popup dialog its way back to this presenter.
     */
    public static class PresenterListener implements PopupDialog.Listener {
        public final ZenvaRioPresenter presenter;

        public PresenterListener(ZenvaRioPresenter presenter) {
            this.presenter = presenter;
        }
    }



    /**
     * Tears down the timers, lifecycle callbacks and every popup. Unlike cancel, it leaves the
     * view counter as it is.
     */
    @Override
    public void onDismissed() {
        FileLogger.writeLog("INFO", tag, "onAntiPlayGame");
        CountdownTimer.Holder.INSTANCE.stop();
        HeartbeatTimer.Holder.INSTANCE.stop();
        unregisterLifecycle();
        if (floatWindow != null) {
            floatWindow.dismiss();
        }
        dismissAntiDialog();
        dismissRealNameDialog();
    }
    /**
     * Restarts the heartbeat from the result and closes both dialogs; the float window stays.
     */
    @Override
    public void onCountdownLoaded(PopConfig result) {
        FileLogger.writeLog("INFO", tag, "onAntiPlayGameByHeart");
        currentState = result;
        applyState(result);
        dismissAntiDialog();
        dismissRealNameDialog();
    }

    @Override
    public void onOfflineLoaded(PopConfig result) {
        FileLogger.writeLog("INFO", tag, "onAntiPlayGameByHeartAndLocalCountDown");
        currentState = result;
        applyState(result);
        // popConfigs must be non-null. An empty list closes the dialogs; otherwise the items go to
        // handleHeartbeatList without closing first, so a visible dialog is updated in place.
        if (result.popConfigs.size() == 0) {
            FileLogger.writeLog("INFO", tag, "onAntiPlayGameByHeartAndLocalCountDown 222");
            dismissAntiDialog();
            dismissRealNameDialog();
        } else {
            FileLogger.writeLog("INFO", tag, "onAntiPlayGameByHeartAndLocalCountDown 333");
            handleHeartbeatList(result.popConfigs);
        }
    }

    /**
     * Unlike the offline case, both dialogs are closed before the items are handled.
     */
    @Override
    public void onPopConfigLoaded(PopConfig result) {
        FileLogger.writeLog("INFO", tag, "onAntiPlayGameByHeartAndRemoteCountDown");
        currentState = result;
        applyState(result);
        dismissAntiDialog();
        dismissRealNameDialog();
        handleHeartbeatList(result.popConfigs);
    }

    @Override
    public void onFinalLoaded(PopConfig state) {
        FileLogger.writeLog("INFO", tag, "onAntiBanGame");
        currentState = state;
        // The heartbeat stops and the lifecycle callbacks go, so moving to the background no
        // longer pauses anything here.
        showAntiDialog(state.popConfigs);
        unregisterLifecycle();
        HeartbeatTimer.Holder.INSTANCE.stop();
        if (state.popConfigs.size() > 0) {
            PopupItem item = state.popConfigs.get(0);
            CountdownTimer timer = CountdownTimer.Holder.INSTANCE;
            timer.stop();
            // Both the timer and seconds get the first item's beforeStart; e.g. 30 posts the first
            // tick and marks the timer running, while 0 or less leaves it stopped with no ticks.
            int seconds = timer.remainingTime = item.beforeStart;
            timer.listener = countdownListener;
            // The running check keeps a second tickTask from being posted.
            if (!timer.running && seconds > 0) {
                MainHandler.mainHandler.post(timer.tickTask);
                timer.running = true;
                timer.cancelled = false;
            }
        }
    }

    @Override
    public void checkIdcardStatus() {
        // With fcm 1, the id-card state decides between the tip dialog and a retry. Any
        // other value just restarts the heartbeat.
        if (SdkManager.Holder.INSTANCE.fcm == 1) {
            dismissAntiDialog();
            FileLogger.writeLog("INFO", tag, "getUserIdcardStatus:" + UserUtils.getUserIdcardStatus() + ",retryCount:" + retryCount);
            // A status of 0 or less shows the tip at once, posted to the main thread.
            if (UserUtils.getUserIdcardStatus() <= 0) {
                MainHandler.mainHandler.post(new AntiDialogTask(this));
            } else {
                // 最多重试两次，之后弹出提示
                if (retryCount < 2) {
                    // Traced: the first call moves retryCount from 0 to 1 and the second to 2,
                    // each time stopping both timers and sending tick 0; the third call finds 2
                    // and shows the tip.
                    view.onTick(0L);
                    CountdownTimer.Holder.INSTANCE.stop();
                    HeartbeatTimer.Holder.INSTANCE.stop();
                    retryCount++;
                } else {
                    MainHandler.mainHandler.post(new AntiDialogTask(this));
                }
            }
        } else {
            HeartbeatTimer timer = HeartbeatTimer.Holder.INSTANCE;
            // Restarts with the current interval, or 60 when no result has arrived yet.
            timer.statusCode = 200;
            timer.stop();
            timer.start(currentState != null ? currentState.interval : 60);
        }
    }

    @Override
    public void resetRetryCount() {
        retryCount = 0;
    }


    /**
     * Null-safe; dismissAllowingStateLoss also works after the activity has saved its state.
     */
    public final void dismissAntiDialog() {
        if (antiDialog != null) {
            antiDialog.dismissAllowingStateLoss();
        }
    }

    public void dismissRealNameDialog() {
        if (realNameDialog != null) {
            realNameDialog.dismissAllowingStateLoss();
        }
    }


    /**
     * Does nothing when the activity is gone or finishing, or the list is null or empty; any float
     * window is closed first. The dialog work is posted to the main handler.
     */
    public final void showAntiDialog(final List<PopupItem> items) {
        FileLogger.writeLog("INFO", tag, "showAntiDialog ");
        if (activity != null && !activity.isFinishing()) {
            if (floatWindow != null) {
                floatWindow.dismiss();
            }
            if (items != null && items.size() > 0) {
                MainHandler.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // A missing or hidden dialog is replaced by a new one; a visible dialog is
                        // refilled in place.
                        if (antiDialog == null || (!antiDialog.isVisible())) {
                            FileLogger.writeLog("INFO", tag, "showAntiDialog show");
                            if (antiDialog != null) {
                                antiDialog.dismissAllowingStateLoss();
                            }
                            antiDialog = new PopupDialog();
                            antiDialog.listener = dialogListener;
                            if (!antiDialog.isVisible()) {
                                PopupDialog dialog = antiDialog;
                                dialog.pendingInfos.clear();
                                dialog.pendingInfos.addAll(items);
                                List<PopupItem> popupItems = dialog.pendingInfos;
                                int size = popupItems != null ? popupItems.size() : 0;
                                // The last type 1 item becomes the card and the last type 2 item
                                // the popup; the dialog opens only if a card was found.
                                for (int index = 0; index < size; index++) {
                                    PopupItem item = dialog.pendingInfos.get(index);
                                    if (item != null) {
                                        int type = item.type;
                                        if (type == 1) {
                                            dialog.cardInfo = item;
                                        } else if (type == 2) {
                                            dialog.popupInfo = item;
                                        }
                                    }
                                }
                                if (dialog.cardInfo != null) {
                                    dialog.showDialog(activity);
                                }
                            }
                        } else {
                            FileLogger.writeLog("INFO", tag, "showAntiDialog update");
                            PopupDialog dialog = antiDialog;
                            FileLogger.writeLog("INFO", dialog.tag, "update 22");
                            if (dialog.isVisible()) {
                                dialog.pendingInfos.clear();
                                dialog.pendingInfos.addAll(items);
                                // Button texts and listeners are cleared before rebinding.
                                // cardInfo and popupInfo are not reset, so a type absent from the
                                // new items keeps its earlier item.
                                dialog.confirmText = "";
                                dialog.cancelText = "";
                                dialog.confirmClickListener = null;
                                dialog.cancelClickListener = null;
                                List<PopupItem> popupItems = dialog.pendingInfos;
                                int size = popupItems != null ? popupItems.size() : 0;
                                for (int index = 0; index < size; index++) {
                                    PopupItem item = dialog.pendingInfos.get(index);
                                    if (item != null) {
                                        int type = item.type;
                                        if (type == 1) {
                                            dialog.cardInfo = item;
                                        } else if (type == 2) {
                                            dialog.popupInfo = item;
                                        }
                                    }
                                }
                                if (dialog.cardInfo != null) {
                                    dialog.bindData();
                                    dialog.onViewInflated();
                                }
                            }
                        }
                    }
                });
            }
        }
    }





    /**
     * One item: type 1 opens the dialog, type 2 the float, any other type nothing. Two items open
     * the dialog when either is type 1; e.g. types 2 and 1 open it with both items. Two type 2
     * items, or three or more items, show nothing.
     */
    public final void handleHeartbeatList(List<PopupItem> result) {
        FileLogger.writeLog("INFO", tag, "onAntiPlayGameByHeartAndRemoteCountDown");
        if (result != null && result.size() > 0) {
            FileLogger.writeLog("INFO", tag, "onAntiPlayGameByHeartAndRemoteCountDown size:" + result.size());
            if (result.size() == 1) {
                PopupItem possibleInfo = result.get(0);
                FileLogger.writeLog("INFO", tag, "onAntiPlayGameByHeartAndRemoteCountDown type:" + possibleInfo.type);
                switch (possibleInfo.type) {
                    case 1:
                        showAntiDialog(result);
                        break;
                    case 2:
                        showAntiFloat(possibleInfo);
                        break;
                }
            } else if (result.size() == 2 && (result.get(0).type == 1 || result.get(1).type == 1)) {
                showAntiDialog(result);
            }
        }
    }


    public final void showAntiFloat(PopupItem result) {
        FileLogger.writeLog("INFO", tag, "showAntiFloat ");
        if (result == null) {
            return;
        }
        // The tip text is parsed as HTML; the detail text is the link's label when a link is
        // present.
        String tip = result.content;
        final LinkInfo urlInfo = result.link;
        String urlLabel = "";
        // An existing float only gets new text and is shown again.
        if (floatWindow != null) {
            FileLogger.writeLog("INFO", tag, "showAntiFloat 22222");
            floatWindow.setText(DensityUtils.getViewId(activity, "tv_tip"), Html.fromHtml(tip));
            floatWindow.setText(DensityUtils.getViewId(activity, "tv_detail"), urlInfo != null ? urlInfo.text : urlLabel);
            floatWindow.show();
        } else {
            FileLogger.writeLog("INFO", tag, "showAntiFloat 3333");
            FloatWindow window = new FloatWindow(activity);
            // The float stays 5000 milliseconds.
            window.duration = 5000;
            if (window.showing) {
                FloatWindow.HANDLER.removeCallbacksAndMessages(window);
                window.postDelayed(new TimeoutTask(window, null), window.duration);
            }
            // The layout is found by resource name in the activity's package.
            int layoutId = activity.getResources().getIdentifier("hykb_anti_float_pop", "layout", activity.getPackageName());
            ViewGroup.LayoutParams layoutParams = (window.contentView = LayoutInflater.from(window.context)
                    .inflate(layoutId, new FrameLayout(window.context), false)).getLayoutParams();
            if (layoutParams != null) {
                WindowManager.LayoutParams params = window.posParams;
                // Only while both are WRAP_CONTENT does the layout's own size replace the window
                // size.
                if (params.width == WindowManager.LayoutParams.WRAP_CONTENT && params.height == WindowManager.LayoutParams.WRAP_CONTENT) {
                    params.width = layoutParams.width;
                    if (window.showing) {
                        window.update();
                    }
                    window.posParams.height = layoutParams.height;
                    if (window.showing) {
                        window.update();
                    }
                }
            }
            // Gravity from the layout params applies only when none is set, and is then replaced
            // anyway by top-start with an 8 dp vertical offset.
            if (window.posParams.gravity == 0) {
                window.setGravity(layoutParams instanceof FrameLayout.LayoutParams ? ((FrameLayout.LayoutParams) layoutParams).gravity
                        : layoutParams instanceof LinearLayout.LayoutParams
                        ? ((LinearLayout.LayoutParams) layoutParams).gravity : Gravity.CENTER);
            }
            if (window.showing) {
                window.update();
            }

            window.setGravity(Gravity.TOP | Gravity.START);
            window.posParams.y = DensityUtils.dp2px(activity, 8.0F);
            if (window.showing) {
                window.update();
            }

            window.setText(DensityUtils.getViewId(activity, "tv_tip"), Html.fromHtml(tip));
            window.setText(DensityUtils.getViewId(activity, "tv_detail"), urlInfo != null ? urlInfo.text : urlLabel);

            window.setClickListener(DensityUtils.getViewId(activity, "iv_close"), new FloatWindowListener() {// 关闭按钮
                @Override
                public void onClick(FloatWindow popup, View view) {
                    // Clearing the field makes the next call build a new float.
                    popup.dismiss();
                    ZenvaRioPresenter.this.floatWindow = null;
                }
            });

            window.setClickListener(DensityUtils.getViewId(activity, "tv_detail"), new FloatWindowListener() {
                @Override
                public void onClick(FloatWindow popup, View view) {
                    // Opens the link with an ACTION_VIEW intent only when it has a non-empty URL.
                    if (urlInfo != null && !TextUtils.isEmpty(urlInfo.url)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(urlInfo.url));
                        activity.startActivity(intent);
                    }
                }
            });

            window.show();
            // Kept only after show, so the update branch is taken next time.
            floatWindow = window;
        }
    }


    @Override
    public void cancel() {
        // Unlike onDismissed, it first resets the heartbeat second and tells the view it finished.
        refreshView();
        CountdownTimer.Holder.INSTANCE.stop();
        HeartbeatTimer.Holder.INSTANCE.stop();
        unregisterLifecycle();
        if (floatWindow != null) {
            floatWindow.dismiss();
        }
        dismissAntiDialog();
        dismissRealNameDialog();
    }

    public void refreshView() {
        TickListener current = view;
        if (current == null) {
            return;
        }
        // The heartbeat second is reset before the view is told it finished.
        HeartbeatTimer.Holder.INSTANCE.currentSecond = 0;
        current.onFinished();
    }

    public final void applyState(PopConfig config) {
        // Both timers stop before the new values are set; config must be non-null.
        CountdownTimer.Holder.INSTANCE.stop();
        HeartbeatTimer timer = HeartbeatTimer.Holder.INSTANCE;
        timer.stop();
        int countdown = config.countdown;
        List<PopupItem> localPopConfigs = config.localPopConfigs;
        timer.countdown = countdown;
        if (localPopConfigs != null) {
            // Local pop configs are appended to the timer's list, which is not cleared here.
            timer.localPopConfigs.addAll(localPopConfigs);
        }
        // The heartbeat restarts at the config's interval.
        timer.start(config.interval);
    }


}
