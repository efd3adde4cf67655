/*
 * Marker type adding no members to ModelMarker.
 */
package zenvario.core;

import app.callback.ModelMarker;

public interface ZenvaRioView extends ModelMarker {
}
