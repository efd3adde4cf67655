package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import platform.HykbPlatform;

/**
 * STAND-IN, not the real service: a plain stand-in for the sign-in and play-time backend, on
 * 127.0.0.1. It answers every endpoint the SDK calls (login policy, game init, user check, access
 * token, log report, play-time check, alive check) from the request it receives and the games and
 * accounts in stubs/standin-data.tsv. The SDK reaches it through ServiceConfig's base-URL setting
 * and, for the fixed https addresses, through {@link LocalHttps}.
 */
public class StandInServer {
    private static StandInServer instance;

    public final Map<String, String[]> games = new HashMap<>();
    public final Map<String, String[]> accounts = new HashMap<>();
    // every request received: its path and parameters, for the tests to read
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    // play seconds and check counts per uid
    public final Map<String, Long> played = new ConcurrentHashMap<>();
    public final Map<String, Integer> checks = new ConcurrentHashMap<>();
    public HttpServer server;

    public static synchronized StandInServer start() throws IOException {
        if (instance == null) {
            StandInServer s = new StandInServer();
            for (String line : Files.readAllLines(Paths.get("stubs/standin-data.tsv"), StandardCharsets.UTF_8)) {
                String[] cols = line.split("\t");
                if (cols[0].equals("game")) {
                    s.games.put(cols[1], cols);
                } else if (cols[0].equals("account")) {
                    s.accounts.put(cols[1], cols);
                }
            }
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.server.createContext("/", s::handle);
            s.server.start();
            System.setProperty("standin.port", String.valueOf(s.server.getAddress().getPort()));
            instance = s;
        }
        return instance;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void reset() {
        requests.clear();
        played.clear();
        checks.clear();
    }

    /**
     * The requests received on a path, oldest first.
     */
    public List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = new CopyOnWriteArrayList<>();
        for (Map<String, String> r : requests) {
            if (path.equals(r.get("path"))) {
                list.add(r);
            }
        }
        return list;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = read(ex.getRequestBody());
        Map<String, String> p = new HashMap<>();
        int status = 200;
        String reply;
        try {
            if (path.endsWith("devsdk.php")) {
                JSONObject json = new JSONObject(body);
                for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    p.put(key, json.optString(key));
                }
            } else {
                parseForm(body, p);
                parseForm(ex.getRequestURI().getRawQuery(), p);
            }
            String kbu = ex.getRequestHeaders().getFirst("KBU");
            if (kbu != null) {
                p.put("KBU", decrypt(kbu));
            }
            p.put("path", path);
            requests.add(p);
            switch (path) {
                case "/game/init/loginSwitch":
                    reply = loginSwitch(p);
                    break;
                case "/game/init":
                    reply = gameInit(p);
                    break;
                case "/user/grant":
                    reply = userGrant(p);
                    break;
                case "/sdkLog/":
                    reply = answer(100, "", null);
                    break;
                case "/anti/check":
                    reply = antiCheck(p);
                    if (reply == null) {
                        status = 500;
                        reply = "check failed";
                    }
                    break;
                default:
                    if (path.endsWith("devsdk.php")) {
                        reply = devSdk(p);
                    } else {
                        status = 404;
                        reply = "no such endpoint";
                    }
            }
        } catch (Exception e) {
            status = 500;
            reply = String.valueOf(e);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String loginSwitch(Map<String, String> p) throws Exception {
        String[] game = games.get(p.get("gameId"));
        if (game == null) {
            return answer(1101, "未查到该游戏相关配置信息", null);
        }
        if (game[3].equals("policy_error")) {
            return answer(1001, "登录策略获取失败", null);
        }
        JSONObject data = new JSONObject().put("status", 1).put("content", "").put("validity", Integer.parseInt(game[5]))
                .put("contentNet", "《" + game[2] + "》需要登录并完成实名认证后才能游戏");
        return answer(1000, "", data);
    }

    private String gameInit(Map<String, String> p) throws Exception {
        String gameId = p.get("gameId");
        if (!HykbPlatform.sign(gameId, "0", "game/init", p.get("time"), "").equals(p.get("sign"))) {
            return answer(1003, "签名错误", null);
        }
        String[] game = games.get(gameId);
        if (game == null) {
            return answer(1101, "未查到该游戏相关配置信息", null);
        }
        if (game[3].equals("maintenance")) {
            return answer(1102, "游戏维护中", new JSONObject().put("maintenanceStartTime", "02:00")
                    .put("maintenanceEndTime", "06:00").put("maintenanceContent", "《" + game[2] + "》维护中，请稍后再来"));
        }
        if (game[3].equals("init_error")) {
            return answer(1004, "游戏初始化失败", null);
        }
        return answer(1000, "", new JSONObject().put("gameName", game[2]).put("gameIcon", "icon_" + gameId)
                .put("validity", Integer.parseInt(game[4])).put("ejection", 0));
    }

    /**
     * The account named by the KBU header, when its type and token match the data file.
     */
    private String[] account(Map<String, String> p) {
        String[] user = String.valueOf(p.get("KBU")).split("\\|", -1);
        String[] account = accounts.get(user[0]);
        if (account == null || user.length < 3 || !account[2].equals(user[1]) || !account[3].equals(user[2])) {
            return null;
        }
        return account;
    }

    private String userGrant(Map<String, String> p) throws Exception {
        String[] account = account(p);
        if (account == null) {
            return answer(1005, "账号校验失败", null);
        }
        if (!HykbPlatform.sign(p.get("gameId"), account[1], "user/grant", p.get("time"), "YOUR_APP_KEY").equals(p.get("sign"))) {
            return answer(1003, "签名错误", null);
        }
        switch (account[5]) {
            case "risk":
                return answer(2002, "账号存在风险", new JSONObject().put("content", "账号" + account[4] + "存在风险，暂时无法登录"));
            case "warn":
                return answer(2003, "账号" + account[4] + "存在异常登录，请注意账号安全", null);
            case "fail":
                return answer(2010, "账号已停用", null);
            default:
                return answer(1000, "", new JSONObject().put("fcm", Integer.parseInt(account[8])));
        }
    }

    /**
     * Play time against the account's allowance: adults 100; unverified accounts the real-name
     * popup (201); minors 200, then 201, 202 and 203 as their time runs down. The played time
     * never goes back, so a new session after 203 stays at 203.
     */
    private String antiCheck(Map<String, String> p) throws Exception {
        String[] account = account(p);
        if (account == null) {
            return answer(1005, "账号校验失败", null);
        }
        String uid = account[1];
        if (!HykbPlatform.sign(p.get("gameId"), uid, "anti/check", p.get("time"), "").equals(p.get("sign"))) {
            return answer(1003, "签名错误", null);
        }
        int count = checks.merge(uid, 1, Integer::sum);
        int failsFrom = Integer.parseInt(account[10]);
        if (failsFrom > 0 && count >= failsFrom) {
            return null;
        }
        long elapsed = Long.parseLong(p.get("elapsed"));
        long total = played.merge(uid, elapsed, Math::max);
        long remaining = Long.parseLong(account[7]) - total;
        JSONObject data = new JSONObject().put("token", "session-" + uid + "-" + count)
                .put("interval", Integer.parseInt(account[11])).put("countdown", 0)
                .put("popConfigs", new JSONArray()).put("localPopConfigs", new JSONArray());
        switch (account[6]) {
            case "adult":
                return answer(100, "", data.put("idcardStatus", 1));
            case "unverified":
                data.put("idcardStatus", 0);
                data.getJSONArray("popConfigs").put(popup(1, "根据国家规定，游戏用户需要进行实名认证", "退出游戏", "exit_game", "实名认证", "wssfxx"))
                        .put(popup(2, "您还未实名认证，请尽快认证"));
                return answer(201, "", data);
            default:
                data.put("idcardStatus", 2);
        }
        String left = "剩余游戏时间" + Math.max(remaining, 0) / 60 + "分钟";
        if (remaining > 900) {
            return answer(200, "", data);
        } else if (remaining > 600) {
            data.getJSONArray("popConfigs").put(popup(2, left));
            return answer(201, "", data);
        } else if (remaining > 300) {
            data.getJSONArray("popConfigs").put(popup(1, left + "，请合理安排游戏时间", "知道了", "exit_popup")).put(popup(2, left));
            return answer(201, "", data);
        } else if (remaining > 0) {
            JSONObject local = popup(2, "1分钟后将退出游戏").put("beforeStart", 60);
            data.put("countdown", remaining).getJSONArray("localPopConfigs").put(local);
            return answer(202, "", data);
        }
        JSONObject last = popup(1, "今日游戏时间已用完", "退出游戏", "exit_game").put("beforeStart", 10)
                .put("beforeStartText", "游戏将在%before_start%后关闭").put("beforeStartFormat", "%min%分%sec%秒");
        data.getJSONArray("popConfigs").put(last);
        return answer(203, "", data);
    }

    private JSONObject popup(int type, String content, String... buttons) throws Exception {
        JSONObject item = new JSONObject().put("type", type).put("content", content)
                .put("tips", new JSONArray().put("未成年人每日游戏时间受限"))
                .put("link", new JSONObject().put("text", "防沉迷规则").put("url", "https://www.gameportal.example/anti/rules"))
                .put("switchAccountButton", new JSONObject().put("show", true).put("func", "切换账号"));
        JSONArray list = new JSONArray();
        for (int i = 0; i + 1 < buttons.length; i += 2) {
            list.put(new JSONObject().put("text", buttons[i]).put("action", buttons[i + 1]));
        }
        return item.put("buttons", list);
    }

    /**
     * The platform's JSON endpoints: the access token and the alive check.
     */
    private String devSdk(Map<String, String> p) throws Exception {
        String[] account = accounts.get(p.get("uid"));
        boolean known = account != null && account[2].equals(p.get("type")) && account[3].equals(p.get("user_token"));
        if ("getAccessToken".equals(p.get("a"))) {
            return known ? new JSONObject().put("code", 100).put("result", new JSONObject().put("access_token", "access-" + account[1])).toString()
                    : answer(2002, "token error", null);
        }
        if ("checkAlive".equals(p.get("a"))) {
            return known ? new JSONObject().put("code", 100).put("result", new JSONObject().put("alive", account[9].equals("yes"))).toString()
                    : answer(5001, "session not found", null);
        }
        return answer(404, "unknown action", null);
    }

    private static String answer(int code, String msg, JSONObject data) throws Exception {
        JSONObject json = new JSONObject().put("code", code).put("msg", msg);
        if (data != null) {
            json.put("data", data);
        }
        return json.toString();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static String decrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(HykbPlatform.CIPHER_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
