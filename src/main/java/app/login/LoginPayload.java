package app.login;

/**
 * @description: 账户登录 token
 */
public class LoginPayload {

    /**
     * Filled only for code 1000 after a successful token request.
     */
    public String accessToken;

    //code为2002时返回的提示内容
    public String content;

}
