/*
 * Carries the LoginManager whose presenter LoginFragment reads when a login result arrives.
 */
package app.login;

public class LoginCallbackAdapter implements LoginFragment.LoginCallback {

    public final LoginManager host;

    public LoginCallbackAdapter(LoginManager host) {
        this.host = host;
    }
}
