/*
 * Base presenter that serves as a BaseCallback and holds a model implementing ModelMarker, given
 * at construction.
 */
package app.presenter;

import app.callback.ModelMarker;
import d.g.a.callback.BaseCallback;

public abstract class BasePresenter<T extends ModelMarker> implements BaseCallback {

    public final String tag = this.getClass().getSimpleName();
    public T model;

    public BasePresenter(T model) {
        this.model = model;
    }
}
