package zenvario.core;

import app.callback.ResultCallback;
import app.result.ApiResponse;
import d.g.a.callback.BaseCallback;

/**
 * 防沉迷时长检查接口
 */
public interface AntiTokenApi extends BaseCallback {

    /**
     * @param token 上次检查返回的会话，首次为空
     * @param elapseSeconds 已游戏的秒数
     */
    void checkAntiToken(String token, long elapseSeconds, ResultCallback<ApiResponse<PopConfig>> callback);
}
