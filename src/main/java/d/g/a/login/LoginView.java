/*
 * Cancelable view contract with no extra members; LoginManager implements it.
 */
package d.g.a.login;

import app.callback.Cancelable;

public interface LoginView extends Cancelable {
}
