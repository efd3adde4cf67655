package app.login;

import app.result.ApiError;

public interface LoginResultListener {

    /**
     * 登录成功回调
     * @param code 状态码
     * @param msg 信息
     */
    void onLoginSuccess(int code, String msg);

    /**
     * 登录失败回调
     * @param error error
     */
    void onLoginFailure(ApiError error);
}
