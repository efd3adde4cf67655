/*
 * Carries a GameInfo as its data; LoginResultCallback reads it.
 */
package app.login;

import app.result.ApiResponse;

public class GameInfoResponse extends ApiResponse<GameInfo> {

}
