/*
 * Implements HeartbeatScheduler.Callback by holding the AliveCheckPresenter passed to its
 * constructor; it adds no behaviour of its own.
 */
package zenvario.entry;

import zenvario.core.AliveCheckPresenter;
import zenvario.core.HeartbeatScheduler;

/**
 * Hands the heartbeat scheduler the presenter whose session it checks.
 */
public class SchedulerCallback implements HeartbeatScheduler.Callback {
    public final AliveCheckPresenter target;

    public SchedulerCallback(AliveCheckPresenter target) {
        this.target = target;
    }
}
