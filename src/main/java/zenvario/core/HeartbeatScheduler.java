/*
 * Repeats an alive check every 60 seconds on the main looper. Each run reaches the
 * AliveCheckPresenter through the callback, which must be a SchedulerCallback, and sends its
 * checker's request with an AliveResultCallback. With no callback set, only the rescheduling
 * happens.
 */
package zenvario.core;

import android.os.Handler;
import android.os.Looper;

import zenvario.entry.SchedulerCallback;

public class HeartbeatScheduler {
    public static class HeartbeatSchedulerHolder {
        public static final HeartbeatScheduler INSTANCE = new HeartbeatScheduler();
    }

    public interface Callback {
    }

    public final Handler handler = new Handler(Looper.getMainLooper());
    public Callback presenter;
    public boolean stopped = false;
    public boolean active = false;
    //心跳
    public final Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            if (presenter != null) {
                AliveCheckPresenter alivePresenter = ((SchedulerCallback) presenter).target;
                try {
                    AliveChecker checker = alivePresenter.aliveChecker;
                    AliveResultCallback resultCallback = new AliveResultCallback(alivePresenter);
                    ((AliveCheckRequest) checker).checkAlive(resultCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!stopped) {
                // Setting stopped does not cancel a pending post; that run still checks once and
                // then ends the loop.
                handler.postDelayed(heartbeatTask, 60000L);
            }
        }
    };



}
