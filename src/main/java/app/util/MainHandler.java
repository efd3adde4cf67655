/*
 * Shared Handler bound to the main looper; work posted to it runs on the UI thread.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
}
