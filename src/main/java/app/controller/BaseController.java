/*
 * Base for controllers holding a cancelable view plus a callback the subclass builds in
 * createCallback.
 */
package app.controller;

import app.callback.Cancelable;
import app.callback.ModelMarker;
import d.g.a.callback.BaseCallback;

public abstract class BaseController<R extends Cancelable, T extends BaseCallback> implements ModelMarker {
    public final String tag = this.getClass().getSimpleName();
    public R view;
    // 在构造方法体执行前创建，此时 view 尚未赋值
    public T callback = createCallback();

    public BaseController(R r) {
        view = r;
    }

    /**
     * Called from a field initializer, so subclass fields are not yet initialized when it runs.
     */
    public abstract T createCallback();
}
