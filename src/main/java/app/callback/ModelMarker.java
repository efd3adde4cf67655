/*
 * Empty marker type that BaseController implements and BasePresenter requires of its model.
 */
package app.callback;

public interface ModelMarker {
}
