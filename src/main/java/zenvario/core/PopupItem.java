/*
 * Reads one popup's JSON into public fields: scalars via opt calls, tips and buttons appended
 * element by element, and link and switchAccountButton built only when their objects are present,
 * otherwise left null.
 */
package zenvario.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.result.PopupButton;
import zenvario.base.model.LinkInfo;

/**
 * One popup: type 1 is the dialog, type 2 the floating notice.
 */
public class PopupItem {
    public int type;
    // 距离开始的秒数，倒计时显示用
    public int beforeStart;
    // 含 %before_start% 的倒计时文字
    public String beforeStartText;
    // 含 %min% 与 %sec% 的时间格式
    public String beforeStartFormat;
    public String content;
    public List<String> tips = new ArrayList<>();
    public LinkInfo link;
    public List<PopupButton> buttons = new ArrayList<>();
    public SwitchAccountButton switchAccountButton;

    /**
     * Built by parse from the switchAccountButton object; show is false when its key is missing.
     */
    public static class SwitchAccountButton {
        public boolean show;
        public String func;
    }

    public void parse(JSONObject json) {
        type = json.optInt("type");
        beforeStart = json.optInt("beforeStart");
        beforeStartText = json.optString("beforeStartText");
        beforeStartFormat = json.optString("beforeStartFormat");
        content = json.optString("content");
        // A missing tips key adds nothing to the list.
        JSONArray tipArray = json.optJSONArray("tips");
        for (int i = 0; tipArray != null && i < tipArray.length(); i++) {
            tips.add(tipArray.optString(i));
        }
        // link stays null when the key is absent, so readers must check it before use.
        JSONObject linkObj = json.optJSONObject("link");
        if (linkObj != null) {
            link = new LinkInfo();
            link.text = linkObj.optString("text");
            link.url = linkObj.optString("url");
        }
        JSONArray buttonArray = json.optJSONArray("buttons");
        // Each button reads its text and action from the element at index i; a missing key gives
        // an empty string.
        for (int i = 0; buttonArray != null && i < buttonArray.length(); i++) {
            PopupButton button = new PopupButton();
            button.text = buttonArray.optJSONObject(i).optString("text");
            button.action = buttonArray.optJSONObject(i).optString("action");
            buttons.add(button);
        }
        JSONObject switchObj = json.optJSONObject("switchAccountButton");
        if (switchObj != null) {
            switchAccountButton = new SwitchAccountButton();
            switchAccountButton.show = switchObj.optBoolean("show");
            switchAccountButton.func = switchObj.optString("func");
        }
    }
}
