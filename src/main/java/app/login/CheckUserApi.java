package app.login;

import d.g.a.callback.BaseCallback;
import app.callback.ResultCallback;

/**
 * 校验用户登录信息的接口说明
 */
public interface CheckUserApi extends BaseCallback {

    /**
     * 使用用户信息登录盒子平台账号
     * @param userId 用户唯一标识
     * @param nick 用户昵称
     * @param type 渠道标识
     * @param token 渠道鉴权
     * @param callback 网络请求结果回调
     */
    void checkUser(String userId, String nick, String type, String token, ResultCallback<UserInfoResponse> callback);
}
