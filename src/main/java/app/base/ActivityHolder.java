/*
 * Reports a task as cancelled once its activity is missing or finishing, and logs the missing case
 * so such cancellations can be traced.
 */
package app.base;

import android.app.Activity;

import app.callback.Cancelable;
import app.util.FileLogger;

public abstract class ActivityHolder implements Cancelable {
    public String tag = getClass().getSimpleName();
    public Activity activity;

    @Override
    public boolean isCancelled() {
        if (activity == null) {
            FileLogger.writeLog("INFO", tag, "activity == null");
            return true;
        }
        return activity.isFinishing();
    }
}
