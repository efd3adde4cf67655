package app.login;

import app.result.ApiResponse;

/**
 * @description: access_token
 */
public class AccessTokenResponse extends ApiResponse<AccessTokenData> {
}
