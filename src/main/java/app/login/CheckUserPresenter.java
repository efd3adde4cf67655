/*
 * Sends a channel user's id, nickname, channel type and token to the check-user request, then
 * turns the reply into view calls. createCallback supplies the LoginRepository that verifyUser
 * casts to CheckUserApi, so that repository must implement it. On a 1000 reply it does several
 * things before telling the view of success: it clears the previous user, stores the nickname, an
 * encrypted login credential and the login time, and keeps the access token in the token field.
 * Other codes open dialogs or report an error.
 */
package app.login;

import d.g.a.http.SdkManager;
import d.g.a.callback.BaseCallback;
import app.sdk.core.common.R;
import app.callback.ResultCallback;
import app.controller.BaseController;
import app.util.UserUtils;
import platform.HykbPlatform;

/**
 * 校验用户信息展示控制类
 */
public class CheckUserPresenter extends BaseController implements LoginApi {

    @Override
    public BaseCallback createCallback() {
        return new LoginRepository(this);
    }

    /**
     * Access token from the last successful check; failed or cancelled checks leave it unchanged.
     */
    public String token;

    public CheckUserPresenter(LoginView view) {
        super(view);
    }

    /**
     * 校验用户信息
     * @param userId 用户唯一标识
     * @param nickName 用户昵称
     * @param type 渠道标识
     * @param token 渠道鉴权
     */
    public void verifyUser(String userId, String nickName, String type, String token) {
        ((CheckUserApi) callback).checkUser(userId, nickName, type,token, new ResultCallback<UserInfoResponse>() {
            @Override
            public void onSuccess(UserInfoResponse response) {
                // Once the view reports it was cancelled, the reply is dropped and nothing is
                // stored or shown.
                if (((LoginView) view).isCancelled()) {
                    return;
                }
                switch (response.code) {
                    case 1000:
                        //登录成功
                        UserUtils.clearCurrentUser();
                        SdkManager sdkManager = SdkManager.Holder.INSTANCE;
                        HykbPlatform.saveNick(sdkManager.getContext(), nickName);
                        CheckUserPresenter.this.token = response.data.accessToken;
                        //编码信息登录凭证
                        String loginStr = userId + "|" + type + "|" + token;
                        // The credential joins user id, type and token with a bar, so 42, 2 and
                        // abc give 42|2|abc, which is encrypted before saving.
                        String encrypt = HykbPlatform.encrypt(loginStr);
                        HykbPlatform.saveLoginToken(sdkManager.getContext(), encrypt);
                        //登录时间
                        long loginTime = System.currentTimeMillis() / 1000;
                        // The time is saved in whole seconds, so 5999 milliseconds since the epoch
                        // is stored as 5.
                        HykbPlatform.saveLoginTime(sdkManager.getContext(), loginTime);
                        ((LoginView) view).onLoginSuccess(response);
                        break;
                    // For 2002 and 2003 the buttons carry ids 20003 and 20004 so the view can tell
                    // left from center; 2002 shows the payload content, 2003 the reply message.
                    case 2002:
                        // 账号存在风险
                        LoginPayload data = response.data;
                        ((LoginView) view).showRiskDialog(data.content, SdkManager.Holder.INSTANCE.getContext().getString(R.string.com_named_login_limit_tip), 20003, SdkManager.Holder.INSTANCE.getContext().getString(R.string.com_named_exit_game), 20004);
                        break;
                    case 2003:
                        ((LoginView) view).showWarningDialog(response.message, SdkManager.Holder.INSTANCE.getContext().getString(R.string.com_named_login_limit_tip), 20003, SdkManager.Holder.INSTANCE.getContext().getString(R.string.com_named_warning_confirm), 20004);
                        break;
                    default:
                        ((LoginView) view).onError(response.code, response.message);
                        break;
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (((LoginView) view).isCancelled()) {
                    return;
                }
                ((LoginView) view).onError(code, msg);
            }
        });
    }
}
