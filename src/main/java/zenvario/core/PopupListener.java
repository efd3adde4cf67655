/*
 * Callbacks a play-time check calls with its answer, one per answer code, plus hooks to check ID
 * card status and reset retries.
 */
package zenvario.core;

import app.callback.Cancelable;

/**
 * What a play-time check answers, one method per answer code.
 */
public interface PopupListener extends Cancelable {
    // 100
    void onDismissed();

    // 200
    void onCountdownLoaded(PopConfig result);

    // 202
    void onOfflineLoaded(PopConfig result);

    // 201
    void onPopConfigLoaded(PopConfig result);

    // 203
    void onFinalLoaded(PopConfig state);

    void checkIdcardStatus();

    void resetRetryCount();
}
