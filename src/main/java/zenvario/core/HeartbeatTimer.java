/*
 * Runs a self-reposting one-second tick on the main handler that counts play seconds while not
 * paused, fires the listener every interval seconds, and steps a local countdown whose popups are
 * handed to the presenter at their second. start sets the interval and begins ticking once; stop
 * ends the chain; pausing keeps the tick alive but freezes every counter.
 */
package zenvario.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.MainHandler;

/**
 * Counts the seconds played while the app is in the foreground and beats every interval; also
 * runs the local countdown (202) and shows its popups when their second comes.
 */
public class HeartbeatTimer {
    public static class Holder {
        public static final HeartbeatTimer INSTANCE = new HeartbeatTimer();
    }

    public interface HeartbeatListener {
        void onBeat(long second);
    }

    public HeartbeatListener listener;
    // 最近一次检查的返回码
    public int statusCode;
    // 已游戏秒数，随检查发送
    public long currentSecond;
    // 两次心跳之间的秒数
    public int interval;
    // 本次 start 之后的秒数
    public int elapsed;
    // 本地倒计时剩余秒数
    public int countdown;
    // 本地倒计时的弹窗，倒计时到其 beforeStart 秒时弹出
    public final List<PopupItem> localPopConfigs = new ArrayList<>();
    public boolean paused;
    public boolean running;

    public final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            if (!paused) {
                currentSecond++;
                elapsed++;
                // The interval > 0 test avoids a modulo by zero; with interval 60 beats come when
                // elapsed reaches 60, 120 and so on.
                boolean beat = interval > 0 && elapsed % interval == 0;
                if (countdown > 0) {
                    countdown--;
                    // Iterates a copy so matched popups can be removed from the list inside the
                    // loop; matching uses the value after the decrement, so countdown 10 with
                    // beforeStart 5 fires on the fifth tick.
                    for (PopupItem item : new ArrayList<>(localPopConfigs)) {
                        if (item.beforeStart == countdown) {
                            localPopConfigs.remove(item);
                            ZenvaRioPresenter.ZenvaRioPresenterHolder.INSTANCE.handleHeartbeatList(Collections.singletonList(item));
                        }
                    }
                    // 倒计时结束时立即检查
                    beat = beat || countdown == 0;
                }
                if (beat && listener != null) {
                    listener.onBeat(currentSecond);
                }
            }
            if (running) {
                MainHandler.mainHandler.postDelayed(this, 1000L);
            }
        }
    };

    public void start(int interval) {
        this.interval = interval;
        elapsed = 0;
        // Posting only when not already running keeps a single tick chain, while a repeat call
        // still resets elapsed and the interval.
        if (!running) {
            running = true;
            MainHandler.mainHandler.postDelayed(tickTask, 1000L);
        }
    }

    public void stop() {
        running = false;
        MainHandler.mainHandler.removeCallbacks(tickTask);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
