package app.login;

import app.callback.ModelMarker;

/**
 * This marker type has no methods, and GameInfoPresenter implements it.
 */
public interface LoginPresenterContract extends ModelMarker {
}
