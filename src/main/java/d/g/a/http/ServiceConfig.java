/*
 * Singleton reached through Holder.INSTANCE. Its public fields give the default address source and
 * request sender, and callers may replace either one.
 */
package d.g.a.http;

import app.model.PayloadSource;
import app.net.BaseRequest;

/**
 * 默认链接
 */
public class ServiceConfig {
    //默认链接
    public PayloadSource serviceConfig = new DefaultServiceConfig();
    //网络请求方法
    public BaseRequest httpClient = HttpClient.instance;

    private ServiceConfig() {

    }

    public static class Holder {
        public final static ServiceConfig INSTANCE = new ServiceConfig();
    }
}
