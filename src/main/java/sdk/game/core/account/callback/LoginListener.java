/*
 * Empty marker type; LoginManager.SdkLoginListener implements it, and
 * HykbPlatform.platformListener holds an instance of it.
 */
package sdk.game.core.account.callback;

public interface LoginListener {
}
