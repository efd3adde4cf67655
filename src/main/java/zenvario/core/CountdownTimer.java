/*
 * Drives a once-a-second countdown on the main handler: each run of tickTask reports the seconds
 * left and then decrements, and the run that finds no time left reports the end instead and stops
 * reposting, while stop cancels the chain.
 */
package zenvario.core;

import app.util.MainHandler;

/**
 * The final dialog's countdown: reports the seconds left once a second, then the end.
 */
public class CountdownTimer {
    public static class Holder {
        public static final CountdownTimer INSTANCE = new CountdownTimer();
    }

    public interface CountdownListener {
        void onUpdate(boolean isFinished, int remainingSeconds);
    }

    public CountdownListener listener;
    public int remainingTime;
    public boolean running;
    public boolean cancelled;

    /**
     * With remainingTime 3 the listener gets (false, 3), (false, 2), (false, 1) one second apart,
     * then (true, 0); listener must be set before the first run, since it is called without a
     * check.
     */
    public final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            if (remainingTime <= 0) {
                running = false;
                listener.onUpdate(true, 0);
                return;
            }
            listener.onUpdate(false, remainingTime);
            remainingTime--;
            MainHandler.mainHandler.postDelayed(this, 1000L);
        }
    };

    public void stop() {
        cancelled = true;
        running = false;
        MainHandler.mainHandler.removeCallbacks(tickTask);
    }
}
