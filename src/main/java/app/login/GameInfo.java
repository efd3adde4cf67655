/*
 * Holds game details that parse reads from a JSON object. parse also copies the content and tips
 * strings of the close object into the shared SdkManager's deviceId and userId. Without a close
 * object, those two stay as they were.
 */
package app.login;

import org.json.JSONObject;

import d.g.a.http.SdkManager;

public class GameInfo {
    public String note;
    public String gameName;
    public String gameIcon;
    public int validity;
    public int ejection;

    public void parse(JSONObject jsonObject) {
        gameName = jsonObject.optString("gameName");
        gameIcon = jsonObject.optString("gameIcon");
        validity = jsonObject.optInt("validity");
        ejection = jsonObject.optInt("ejection");

        JSONObject closeObj = jsonObject.optJSONObject("close");
        if (closeObj != null) {
            SdkManager sdkManager = SdkManager.Holder.INSTANCE;
            sdkManager.deviceId = closeObj.optString("content");
            sdkManager.userId = closeObj.optString("tips");
        }
    }
}
