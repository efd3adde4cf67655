/*
 * Base for the presenter that follows the app's activities through lifecycle callbacks and pauses
 * the shared heartbeat timer while the app is in the background. A stop that leaves no foreground
 * process listing this package pauses the timer and sets inBackground; the next activity start
 * resumes it and clears the flag. The constructor also installs an AntiTokenController as the
 * view.
 */
package zenvario.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

import app.base.ActivityHolder;
import app.callback.ModelMarker;

public abstract class LifecycleAwarePresenter<T extends ModelMarker> extends ActivityHolder
        implements Application.ActivityLifecycleCallbacks {
    @androidx.annotation.NonNull
    public T view;

    /**
     * Set only by a background stop, so a start without a prior pause leaves the timer alone.
     */
    public boolean inBackground;

    /**
     * Runs before subclass field initialisers. The cast means ZenvaRioPresenter is the only
     * subclass this constructor accepts.
     */
    public LifecycleAwarePresenter() {
        ZenvaRioPresenter presenter = (ZenvaRioPresenter) this;
        view = (T) new AntiTokenController(presenter);
    }

    /**
     * Uses the held activity's application; with no activity nothing is unregistered.
     */
    public void unregisterLifecycle() {
        if (activity != null) {
            Application application = activity.getApplication();
            application.unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        // Starts true and flips only when a process of foreground importance lists this package;
        // e.g. moving between two of the app's own activities keeps the process in the foreground,
        // so nothing pauses.
        boolean isBackground = true;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (int i = 0; i < appProcess.pkgList.length; i++) {
                    if (appProcess.pkgList[i].equals(activity.getPackageName())) {
                        isBackground = false;
                    }
                }
            }
        }
        // 应用退到后台时暂停心跳计时
        if (isBackground) {
            inBackground = true;
            HeartbeatTimer.Holder.INSTANCE.setPaused(true);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (inBackground) {
            HeartbeatTimer.Holder.INSTANCE.setPaused(false);
            inBackground = false;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (this.activity != null && this.activity.equals(activity)) {
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
