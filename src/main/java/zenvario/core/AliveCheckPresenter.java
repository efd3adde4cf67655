/*
 * Pairs the play-time presenter with an AliveCheckRequest as its checker; refreshActivity wraps a
 * new instance in a SchedulerCallback on each login.
 */
package zenvario.core;

/**
 * What the heartbeat scheduler needs each minute: the request, and the presenter whose tip
 * dialog closes the game when the session is gone.
 */
public class AliveCheckPresenter {
    public final ZenvaRioPresenter presenter;
    public AliveChecker aliveChecker = new AliveCheckRequest();

    public AliveCheckPresenter(ZenvaRioPresenter presenter) {
        this.presenter = presenter;
    }
}
