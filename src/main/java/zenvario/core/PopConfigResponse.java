package zenvario.core;

import app.result.ApiResponse;

/**
 * ApiResponse fixed to PopConfig results. It declares no members of its own.
 */
public class PopConfigResponse extends ApiResponse<PopConfig> {
}
