/*
 * Marker type adding nothing to BaseCallback; the heartbeat casts it to AliveCheckRequest.
 */
package zenvario.core;

import d.g.a.callback.BaseCallback;

public interface AliveChecker extends BaseCallback {
}
