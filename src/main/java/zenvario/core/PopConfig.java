/*
 * Holds one play-time check answer read from JSON: parse fills the scalar fields and hands both
 * popup arrays to parseItems, which builds one PopupItem per element.
 */
package zenvario.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The "data" of a play-time check answer.
 */
public class PopConfig {
    public int idcardStatus;
    // 会话，下次检查时带上
    public String token;
    // 两次检查之间的游戏秒数
    public int interval;
    // 本地倒计时秒数（202）
    public int countdown;
    public List<PopupItem> popConfigs = new ArrayList<>();
    public List<PopupItem> localPopConfigs = new ArrayList<>();

    /**
     * Missing keys give 0, an empty string or an empty list.
     */
    public void parse(JSONObject json) {
        idcardStatus = json.optInt("idcardStatus");
        token = json.optString("token");
        interval = json.optInt("interval");
        countdown = json.optInt("countdown");
        parseItems(json.optJSONArray("popConfigs"), popConfigs);
        parseItems(json.optJSONArray("localPopConfigs"), localPopConfigs);
    }

    /**
     * A null array adds nothing; items are appended to whatever the list already holds, in array
     * order.
     */
    public static void parseItems(JSONArray array, List<PopupItem> items) {
        for (int i = 0; array != null && i < array.length(); i++) {
            PopupItem item = new PopupItem();
            item.parse(array.optJSONObject(i));
            items.add(item);
        }
    }
}
