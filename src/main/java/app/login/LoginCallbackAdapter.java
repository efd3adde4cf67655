package app.login;

public class LoginCallbackAdapter implements LoginFragment.LoginCallback {

    public final HykbLoginManager host;

    public LoginCallbackAdapter(HykbLoginManager host) {
        this.host = host;
    }
}
