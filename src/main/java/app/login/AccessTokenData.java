/*
 * Holds the string read from the result object's access_token field.
 */
package app.login;

public class AccessTokenData {

    public String accessToken;
}
