/*
 * Holds process-wide SDK settings and session values in one instance created through Holder, and
 * the private constructor leaves Holder.INSTANCE as the only instance. The static fields are
 * shared without going through that instance.
 */
package d.g.a.http;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 接入参数配置管理类
 */
public class SdkManager {
    public static int count = 0;
    //屏幕方向，拼进登录与实名页面的地址
    public static int orientation;
    //运行环境
    public static int runEnv;
    //游戏是否在运行，退出游戏时清除
    public AtomicBoolean gameRunning = new AtomicBoolean(false);
    //判断是否初始化完成
    public AtomicBoolean initialized = new AtomicBoolean(false);
    public int logLevel = 1;
    //上下文
    public Context context;
    public String appId;
    public String gameName;
    //用户校验返回的 fcm，为 1 时检查失败按实名状态重试
    public int fcm;
    public int ejection;
    //游戏图标
    public String gameIcon;
    //用户id
    public String userId;
    //设备id
    public String deviceId;

    private SdkManager() {

    }

    public boolean isInitialized() {
        return initialized.get();
    }

    public void init(Context context) {
        // A null argument is ignored, leaving any earlier context in place.
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public Context getContext() {
        return context;
    }

    public static class Holder {
        /**
         * Created when Holder is first touched, under the JVM's class-initialization lock.
         */
        public final static SdkManager INSTANCE = new SdkManager();
    }
}
