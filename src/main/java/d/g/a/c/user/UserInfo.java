/*
 * Serializable record of a signed-in user: the constructor sets id, nickname, type and token, the
 * access token is set separately, and toString prints every field, tokens included.
 */
package d.g.a.c.user;

import java.io.Serializable;

public class UserInfo implements Serializable {
    /**
     * The constructor does not set this, so it stays null until it is assigned directly.
     */
    public String accessToken;
    public String userId;
    public String nick;
    public String type;
    public String token;

    public UserInfo(String userId, String nick, String type, String token) {
        this.userId = userId;
        this.nick = nick;
        this.type = type;
        this.token = token;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "HykbUser{" +
                "userId='" + userId + '\'' +
                ", nick='" + nick + '\'' +
                ", type='" + type + '\'' +
                ", token='" + token + '\'' +
                ", accessToken='" + accessToken + '\'' +
                '}';
    }
}
