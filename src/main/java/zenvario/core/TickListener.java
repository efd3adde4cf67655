/*
 * Callbacks for each play-seconds value to report and for a finished session.
 */
package zenvario.core;

import app.callback.ModelMarker;

/**
 * Receives the play seconds to check with the server, and the end of a session.
 */
public interface TickListener extends ModelMarker {
    void onTick(long elapseSeconds);

    void onFinished();
}
