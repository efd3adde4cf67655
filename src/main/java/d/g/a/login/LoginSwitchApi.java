/*
 * Adds nothing to BaseCallback; LoginSwitchUrl implements it for LoginPresenter.
 */
package d.g.a.login;

import d.g.a.callback.BaseCallback;

public interface LoginSwitchApi extends BaseCallback {
}
