/*
 * Carries a LoginPayload; its code selects the branch in checkUser's reply handling.
 */
package app.login;

import app.result.ApiResponse;

public class UserInfoResponse extends ApiResponse<LoginPayload> {
}
