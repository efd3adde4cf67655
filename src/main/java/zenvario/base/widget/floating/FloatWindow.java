/*
 * Shows a content view as a small, non-focusable panel over an activity through its WindowManager,
 * and tracks in showing whether the view is added. All delayed work goes through one main-looper
 * Handler with the window itself as the token, so dismiss and a repeated show cancel only this
 * window's pending timeout. contentView must be set before show, setText or setClickListener is
 * called.
 */
package zenvario.base.widget.floating;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A notice floating over the activity's window; it hides itself after duration ms.
 */
public class FloatWindow {
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public final Context context;
    public final WindowManager windowManager;
    public final WindowManager.LayoutParams posParams = new WindowManager.LayoutParams();
    public View contentView;
    public int duration;
    public boolean showing;

    public FloatWindow(Activity activity) {
        context = activity;
        windowManager = activity.getWindowManager();
        posParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        posParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        posParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Because the panel is neither focusable nor touch-modal, key events stay with the
        // activity and touches outside the panel pass to the windows behind it.
        posParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        posParams.format = PixelFormat.TRANSLUCENT;
    }

    /**
     * Posted with this window as the token, so removeCallbacksAndMessages(window) drops it.
     */
    public void postDelayed(Runnable task, long delay) {
        HANDLER.postAtTime(task, this, SystemClock.uptimeMillis() + delay);
    }

    public void setGravity(int gravity) {
        posParams.gravity = gravity;
    }

    public void setText(int viewId, CharSequence text) {
        ((TextView) contentView.findViewById(viewId)).setText(text);
    }

    public void setClickListener(int viewId, final FloatWindowListener listener) {
        contentView.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(FloatWindow.this, v);
            }
        });
    }

    public void show() {
        // A repeated show only re-applies the layout params instead of adding the view again,
        // which WindowManager would reject.
        if (showing) {
            update();
        } else {
            windowManager.addView(contentView, posParams);
            showing = true;
        }
        if (duration > 0) {
            // Removing the pending timeout first restarts the countdown: showing again 2 s into a
            // 3000 ms duration hides the panel 3000 ms after the second call.
            HANDLER.removeCallbacksAndMessages(this);
            postDelayed(new TimeoutTask(this, null), duration);
        }
    }

    public void update() {
        if (showing) {
            windowManager.updateViewLayout(contentView, posParams);
        }
    }

    public void dismiss() {
        // Cancels the timeout first, so no TimeoutTask runs later for a window that is already
        // gone.
        HANDLER.removeCallbacksAndMessages(this);
        if (showing) {
            windowManager.removeViewImmediate(contentView);
            showing = false;
        }
    }
}
