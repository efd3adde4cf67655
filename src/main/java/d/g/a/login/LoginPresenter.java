/*
 * Holds the view that LoginCallbackImpl reads back, which is a LoginManager in this code, plus a
 * LoginSwitchUrl as switchApi.
 */
package d.g.a.login;

import app.callback.ModelMarker;

public class LoginPresenter implements ModelMarker {
    public LoginView view;
    public LoginSwitchApi switchApi;

    public LoginPresenter(LoginView view) {
        this.view = view;
        this.switchApi = new LoginSwitchUrl();
    }
}
