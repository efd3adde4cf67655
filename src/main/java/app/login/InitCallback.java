/*
 * Receives game init results: success with game info, failure with a code and message, or a
 * maintenance notice.
 */
package app.login;

import app.callback.Cancelable;

/**
 * 初始化回调
 */
public interface InitCallback extends Cancelable {

    void onInitSuccess(GameInfo gameInfo);

    void onInitFailure(int code, String msg);

    void showMaintenance(GameInfo gameInfo);
}
