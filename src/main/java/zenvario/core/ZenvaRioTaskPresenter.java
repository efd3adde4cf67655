package zenvario.core;

import app.result.ApiError;

/**
 * ApiError fixed to PopConfig results. It declares no members of its own.
 */
public class ZenvaRioTaskPresenter extends ApiError<PopConfig> {
}
