package zenvario.core;

import zenvario.base.mvp.BaseModel;

/**
 * Marker type. AliveCheckRequest implements it, and the scheduler casts back to that class.
 */
public interface AliveChecker extends BaseModel {
}
