/*
 * Links the web login dialog back to its LoginManager; LoginWebDialog casts its listener to this
 * type to reach the controller.
 */
package app.login;

public class LoginControllerHolder implements LoginWebDialog.LoginWebListener {

    public final LoginManager controller;

    public LoginControllerHolder(LoginManager loginController) {
        this.controller = loginController;
    }
}
