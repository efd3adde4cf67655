/*
 * Run by FloatWindow.show after duration ms. FloatWindow passes null as after, so in that case the
 * task only dismisses the window.
 */
package zenvario.base.widget.floating;

/**
 * Hides the window when its showing time is over, then runs the optional follow-up.
 */
public class TimeoutTask implements Runnable {
    public final FloatWindow window;
    public final Runnable after;

    public TimeoutTask(FloatWindow window, Runnable after) {
        this.window = window;
        this.after = after;
    }

    @Override
    public void run() {
        // The window is dismissed first, so the follow-up sees it already hidden.
        window.dismiss();
        if (after != null) {
            after.run();
        }
    }
}
