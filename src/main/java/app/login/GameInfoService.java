/*
 * Declares one request whose result comes back as a GameInfoResponse through the given callback.
 */
package app.login;

import d.g.a.callback.BaseCallback;
import app.callback.ResultCallback;

public interface GameInfoService extends BaseCallback {

    void fetchGameInfo(ResultCallback<GameInfoResponse> callback);
}
