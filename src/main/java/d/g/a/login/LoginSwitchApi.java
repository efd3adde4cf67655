package d.g.a.login;

import sdk.game.core.base.mvp.BaseCallback;

/**
 * Marker interface with no members of its own; LoginSwitchUrl implements it.
 */
public interface LoginSwitchApi extends BaseCallback {
}
