package app.login;

/**
 * 登录结果监听器
 */
public interface LoginListener {
}
