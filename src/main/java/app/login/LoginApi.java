package app.login;

import app.callback.ModelMarker;

/**
 * 登录相关标记接口
 */
public interface LoginApi extends ModelMarker {
}
