package app.login;

import app.callback.ModelMarker;

/**
 * This marker type has no methods, and LoginPresenter2 implements it.
 */
public interface LoginPresenterContract extends ModelMarker {
}
