/*
 * Marker type that adds no members to Cancelable.
 */
package zenvario.core;

import app.callback.Cancelable;

public interface AntiBanView extends Cancelable {
}
