/*
 * Passes the InitCallback view to BaseController and, through createCallback, supplies a fresh
 * InitRequest bound to this presenter on each call.
 */
package app.login;

import d.g.a.callback.BaseCallback;
import app.controller.BaseController;

/**
 * createCallback binds a new InitRequest to this presenter.
 */
public class GameInfoPresenter extends BaseController implements LoginPresenterContract {


    public GameInfoPresenter(InitCallback view) {
        super(view);
    }

    @Override
    public BaseCallback createCallback() {
        return new InitRequest(this);
    }
}
