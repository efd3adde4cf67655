package app.model;

/**
 * Supplies the PayloadHolder whose payload field callers read directly.
 */
public abstract class PayloadSource {

    // 抽象方法，子类实现各自的 payload 持有逻辑
    public abstract PayloadHolder getPayload();
}
