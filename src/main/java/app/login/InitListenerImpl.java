/*
 * Carries the LoginPresenter for the init dialog's listener and adds no behaviour beyond that
 * reference.
 */
package app.login;

/**
 * LoginInitDialog casts its listener back to this type to reach the presenter's login listener.
 */
public class InitListenerImpl implements LoginInitDialog.InitListener {

    public final LoginPresenter outer;

    public InitListenerImpl(LoginPresenter outer) {
        this.outer = outer;
    }
}
