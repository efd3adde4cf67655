/*
 * Login-switch endpoint: the configured payload base plus "game/init/loginSwitch", fixed when the
 * class loads.
 */
package d.g.a.login;

import d.g.a.http.ServiceConfig;

public class LoginSwitchUrl implements LoginSwitchApi {
    public static final String loginSwitchUrl = ServiceConfig.Holder.INSTANCE.serviceConfig.getPayload().payload + "game/init/loginSwitch";
}
