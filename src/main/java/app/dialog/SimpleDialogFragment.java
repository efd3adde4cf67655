package app.dialog;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * Older base that resolves its style and layout by resource name. Hooks run in this order:
 * initData in onCreate, then bindViews, setListeners and initViews in onCreateView.
 */
@Deprecated
public abstract class SimpleDialogFragment extends DialogFragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getActivity();

        // getIdentifier returns 0 when no CommonDlgTheme style exists in the app package, which
        // leaves the default theme.
        setStyle(DialogFragment.STYLE_NO_TITLE,
                context.getResources().getIdentifier("CommonDlgTheme", "style", context.getPackageName()));
        initData();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        // getLayoutName() must name a layout in the app package's resources.
        View view = inflater.inflate(context.getResources().getIdentifier(getLayoutName(), "layout", context.getPackageName()), container);
        bindViews(view);
        setListeners();
        initViews();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // Unlike BaseDialogFragment, this fills the whole screen in both directions.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    // Remember that you should never show the action bar if the
                    // status bar is hidden, so hide that too if necessary.
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back is always consumed, so only dismiss() can close this dialog.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        //拦截返回键
                        return true;
                    }
                    return false;
                }


            });
        }

    }

    public abstract String getLayoutName();

    public abstract void initViews();

    public abstract void bindViews(View view);

    public abstract void initData();

    @Override
    public void dismiss() {
        // Dismiss also tolerates a state that was already saved.
        dismissAllowingStateLoss();
    }

    public abstract void setListeners();

    @Override
    public void show(FragmentManager manager, String tag) {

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


        Fragment fragment = manager.findFragmentByTag(tag);
        FragmentTransaction ft = manager.beginTransaction();
        if (fragment != null && fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(this, tag);
        }
        ft.commitAllowingStateLoss();
    }


}
