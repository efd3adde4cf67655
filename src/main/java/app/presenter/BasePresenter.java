package app.presenter;

import app.callback.ModelMarker;
import app.callback.Presenter;

public abstract class BasePresenter<T extends ModelMarker> implements Presenter {

    /**
     * Holds the runtime subclass's simple name.
     */
    public final String tag = this.getClass().getSimpleName();
    public T model;

    public BasePresenter(T T) {
        this.model = T;
    }
}
