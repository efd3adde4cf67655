package app.login;

import app.callback.Cancelable;

/**
 * 登录视图展示接口
 */
public interface LoginView extends Cancelable {

    /**
     * 登录成功
     */
    void onLoginSuccess(UserInfoResponse response);

    /**
     * 提示登录失败
     */
    void onError(int code, String msg);

    /**
     * 提示用户有账户风险
     * @param content 提示内容
     * @param leftText 按钮文字
     * @param leftId left按钮的拾取ID
     * @param centerText 按钮文字
     * @param centerId center按钮的拾取ID
     */
    void showRiskDialog(final String content, final String leftText, int leftId, final String centerText, int centerId);

    /**
     * 提示用户警告信息
     * @param msg 提示内容
     * @param leftText 按钮文字
     * @param leftId left按钮的拾取ID
     * @param centerText 按钮名称
     * @param centerId center按钮的拾取ID
     */
    void showWarningDialog(final String msg,final String leftText,int leftId, final String centerText, int centerId);
}
