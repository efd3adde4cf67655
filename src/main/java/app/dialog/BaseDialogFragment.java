/*
 * Base for dialogs shown over a caller-given activity. showDialog stores the activity, then either
 * adds this fragment or shows the one already added under the same tag. When the view is created,
 * it is inflated from getLayoutRes and given getBackgroundRes when that value is positive.
 * Subclasses then fill it through onInitView, onLoadData and onViewInflated, in that order.
 * onStart sizes the window to getScreenWidth, hides the system bars, makes the dialog
 * non-cancelable and sends the back key to onBeforeBack and onBackPressed.
 */
package app.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.sdk.core.common.R;
import app.util.FileLogger;

import java.lang.reflect.Field;

public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * The simple class name serves as both log tag and fragment tag, so two instances of one class
     * share a tag and showDialog finds the earlier one.
     */
    public String tag = getClass().getSimpleName();
    public Activity activity;
    public View rootView;

    public int getLayoutRes() {

        return R.layout.com_named_dialog_strategy;
    }

    /**
     * Returns the activity given to showDialog, not the fragment host. A dialog that the system
     * restored without showDialog gets its host instead.
     */
    @Override
    public Context getContext() {
        return activity != null ? activity : getActivity();
    }

    public abstract int getBackgroundRes();

    public void onViewInflated() {
    }

    public void onLoadData() {
    }

    public void onInitView(Bundle savedInstanceState) {
    }

    /**
     * Returning true consumes the back release, so by default back does nothing, since the dialog
     * is also made non-cancelable.
     */
    public boolean onBackPressed() {
        return true;
    }

    public void onBeforeBack() {
        //返回前处理
    }

    /**
     * Full width of the default display in pixels, read through getContext, so the activity from
     * showDialog must be set or the fragment attached.
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    public void hideSystemUi() {
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                // Remember that you should never show the action bar if the
                // status bar is hidden, so hide that too if necessary.
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied in onCreate so the title-less style is in place before the dialog window is
        // built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before the hooks run, because findView and the subclasses read it.
        rootView = inflater.inflate(getLayoutRes(), container);
        // A value of zero or less skips the background, as WebDialogFragment does by returning 0.
        if (getBackgroundRes() > 0)
            rootView.setBackgroundResource(getBackgroundRes());
        onInitView(savedInstanceState);
        onLoadData();
        onViewInflated();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, and then none of the
        // window setup applies.
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(getScreenWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            hideSystemUi();
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The key listener gets both the down and up events; a press counts once, on up.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        // onBeforeBack always runs first; onBackPressed's result then decides
                        // whether the key event is consumed.
                        onBeforeBack();
                        return onBackPressed();
                    }
                    return false;
                }


            });
        }
    }


    public BaseDialogFragment showDialog(Activity activity) {
        // Stored before the transaction because getContext, and through it getScreenWidth, read
        // this field once the dialog starts.
        this.activity = activity;
        FileLogger.writeLog("INFO", tag, "dialog show:" + getClass().getName());

        // Sets the platform DialogFragment's private dismissed and shown-by-me flags to false
        // before adding or re-showing. If reflection fails, the trace is printed and showing still
        // goes on.
        try {
            Class cls = Class.forName("android.app.DialogFragment");
            Object obj = this;
            //获取私有属性方法如下，
            Field field = cls.getDeclaredField("mDismissed");
            field.setAccessible(true);
            field.set(obj, false);
            field = cls.getDeclaredField("mShownByMe");
            field.setAccessible(true);
            field.set(obj, false);
        } catch (Exception e) {
            e.printStackTrace();
        }


        Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();

        FileLogger.writeLog("INFO", tag, fragment != null ? ("dialog show: != null isadded:" + fragment.isAdded()) : ("dialog show: == null"));
        // If a fragment with this tag is already added, it is shown instead of adding a second
        // one. That fragment may be a different instance, and then this one is never added.
        if (fragment!=null && fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(this, tag);
        }
        // Allowing state loss lets the commit run after the activity saved its state. The commit
        // is asynchronous, so the view does not exist yet when this returns.
        ft.commitAllowingStateLoss();
        return this;
    }

    @Override
    public void dismiss() {
        // Always dismisses with state loss allowed, so closing after the activity saved its state
        // does not throw.
        dismissAllowingStateLoss();
    }


    /**
     * 获取控件，注意，需要含泛型，否则findViewById会强转报错
     */
    public <T extends View> T findView(int res) {
        // The generic return lets callers assign to any View subtype without a cast. rootView is
        // null until onCreateView, so this can only be used from the view hooks on.
        return rootView.findViewById(res);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Goes straight to the dialog and skips the fragment's own flag, so it needs a dialog to
        // exist already.
        getDialog().setCancelable(cancelable);
    }
}
