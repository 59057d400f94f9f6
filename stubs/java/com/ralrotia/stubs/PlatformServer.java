package com.ralrotia.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the platform's web API: a small in-memory HTTP server on this machine that
 * answers every request RequestManager makes, plus the web pages, the pay page (a billing
 * stand-in that always answers unpaid), an SMS gateway (POST /sms, where whoever plays the phone
 * network forwards the registration text) and an outbox of the verification codes it "sends"
 * (GET /outbox). Every catalogue icon (GET /icon/...) is one placeholder image. Its catalogue and each app id's settings come from platform-data.json.
 * Run alone: mvn -q compile exec:java -Dexec.mainClass=com.ralrotia.stubs.PlatformServer
 */
public class PlatformServer {
    public static final int PORT = 18037;
    private static PlatformServer running;

    final JsonObject catalogue;
    final String base;
    /** Accounts by user name */
    public final Map<String, JsonObject> users = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> oauthIds = new HashMap<>();
    final Map<String, String> oauthTokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, String[]> smsRegistrations = new HashMap<>();
    final Map<String, Integer> stock = new HashMap<>();
    /** Verification codes sent, oldest first: {"phone", "code"} */
    public final List<String[]> outbox = new ArrayList<>();
    /** Tracked action codes, in order */
    public final List<String> actions = new ArrayList<>();
    final Random random = new Random();
    private HttpServer server;

    PlatformServer(int port) {
        base = "http://127.0.0.1:" + port + "/";
        catalogue = JsonParser.parseReader(new InputStreamReader(
                PlatformServer.class.getResourceAsStream("/platform-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement g : catalogue.getAsJsonArray("gifts")) {
            stock.put(g.getAsJsonObject().get("id").getAsString(), g.getAsJsonObject().get("stock").getAsInt());
        }
    }

    /** Starts the server on its default address once per process and returns it. */
    public static synchronized PlatformServer start() throws Exception {
        if (running == null) {
            PlatformServer s = new PlatformServer(PORT);
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            s.server.createContext("/", s::handle);
            s.server.start();
            running = s;
        }
        return running;
    }

    /** Stops the server; a later start() begins with fresh data. */
    public static synchronized void stop() {
        if (running != null) running.server.stop(0);
        running = null;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("platform stand-in listening on " + running.base);
    }

    private synchronized void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String body = null;
            String type = "application/json; charset=utf-8";
            byte[] out = null;
            if (path.startsWith("icon/")) {
                type = "image/png";
                out = PlatformServer.class.getResourceAsStream("/icon.png").readAllBytes();
            } else if (path.startsWith("sdk/")) {
                body = api(path.substring(4), p).toString();
            } else if (path.equals("sms")) {
                body = sms(p).toString();
            } else if (path.equals("outbox")) {
                body = new Gson().toJson(outbox);
            } else {
                type = "text/html; charset=utf-8";
                body = page(path, p);
            }
            out = body == null ? out : body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    static Map<String, String> form(String raw) throws Exception {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    /** Answers one API call, as its HTTP endpoint sdk/&lt;call&gt; does. */
    public JsonObject api(String call, Map<String, String> p) {
        JsonObject app = catalogue.getAsJsonObject("apps").getAsJsonObject(p.getOrDefault("appid", ""));
        if (app == null) return reply(0, "应用不存在", null);
        JsonObject user = users.get(tokens.getOrDefault(p.getOrDefault("token", ""), ""));
        int page = Integer.parseInt(p.getOrDefault("page", "1"));
        int size = Integer.parseInt(p.getOrDefault("size", "10"));
        switch (call) {
            case "init":
                return reply(1, "", withBase(app.getAsJsonObject("settings")));
            case "track":
                actions.add(p.get("action"));
                return reply(1, "", null);
            case "login": {
                JsonObject u = users.get(p.getOrDefault("uname", ""));
                if (u == null || !u.get("pwd").getAsString().equals(p.get("upwd"))) return reply(0, "帐号或密码错误", null);
                return reply(1, "", login(u, app));
            }
            case "reg": {
                String name = p.getOrDefault("uname", ""), pwd = p.getOrDefault("upwd", "");
                if (users.containsKey(name)) return reply(-1, "该帐号已被注册", null);
                if (!name.matches("[A-Za-z0-9_]{4,20}") || pwd.length() < 6) return reply(0, "帐号或密码格式不正确", null);
                return reply(1, "", login(account(name, pwd, ""), app));
            }
            case "autostate": {
                JsonObject d = new JsonObject();
                d.addProperty("autostate", app.get("autostate").getAsString());
                if ("1".equals(app.get("autostate").getAsString())) {
                    String name;
                    do {
                        name = "37zd" + (100000 + random.nextInt(900000));
                    } while (users.containsKey(name));
                    d.addProperty("uname", name);
                    d.addProperty("pwd", secret(8));
                    d.addProperty("title", "一键注册");
                    d.addProperty("msg", "请牢记您的帐号和密码");
                    d.addProperty("ssuccess", "注册成功");
                    d.addProperty("issave", app.get("issave").getAsString());
                }
                return reply(1, "", d);
            }
            case "vcode": {
                String code = String.valueOf(100000 + random.nextInt(900000));
                codes.put(p.get("phone"), code);
                outbox.add(new String[]{p.get("phone"), code});
                return reply(1, "验证码已发送", null);
            }
            case "phonereg": {
                String phone = p.getOrDefault("phone", "");
                if (users.containsKey(phone)) return reply(-1, "该手机号已注册，请使用帐号注册", null);
                if (!p.getOrDefault("code", "").equals(codes.get(phone))) return reply(0, "验证码错误", null);
                codes.remove(phone);
                String pwd = secret(8);
                JsonObject d = login(account(phone, pwd, phone), app);
                d.addProperty("upwd", pwd);
                return reply(1, "", d);
            }
            case "msgreg": {
                String[] reg = smsRegistrations.get(p.getOrDefault("vsign", ""));
                if (reg == null) return reply(-9, "注册中", null);
                JsonObject d = login(users.get(reg[0]), app);
                d.addProperty("upwd", reg[1]);
                return reply(1, "", d);
            }
            case "oauth":
                return oauth(p, app);
            case "userconfig":
                if (user == null) return reply(0, "请重新登录", null);
                return reply(1, "", app.getAsJsonObject("anti"));
            case "userinfo": {
                if (user == null) return reply(0, "请重新登录", null);
                JsonObject d = new JsonObject();
                for (String key : new String[]{"nick", "sex", "birth", "phone"}) d.add(key, user.get(key));
                return reply(1, "", d);
            }
            case "wallet": {
                if (user == null) return reply(0, "请重新登录", null);
                JsonObject d = new JsonObject();
                d.add("up", user.get("up"));
                d.add("ub", user.get("ub"));
                return reply(1, "", d);
            }
            case "mygifts": {
                if (user == null) return reply(0, "请重新登录", null);
                JsonArray all = user.getAsJsonArray("gifts");
                JsonObject d = list(all, page, size);
                d.addProperty("lcnt", all.size());
                return reply(1, "", d);
            }
            case "games":
                return reply(1, "", list(withBase(catalogue.getAsJsonArray("games")), page, size));
            case "arts":
                return reply(1, "", list(withBase(catalogue.getAsJsonArray("gl".equals(p.get("type")) ? "gl" : "xw")), page, size));
            case "gifts":
                return reply(1, "", list(gifts(), page, size));
            case "giftcode": {
                if (user == null) return reply(0, "请先登录", null);
                String gid = p.getOrDefault("gid", "");
                if (stock.getOrDefault(gid, 0) <= 0) return reply(0, "礼包已领完", null);
                stock.put(gid, stock.get(gid) - 1);
                JsonObject gift = null;
                for (JsonElement g : gifts()) if (g.getAsJsonObject().get("id").getAsString().equals(gid)) gift = g.getAsJsonObject();
                JsonObject mine = new JsonObject();
                mine.add("name", gift.get("name"));
                mine.add("desc", gift.get("desc"));
                mine.add("icon", gift.get("icon"));
                mine.addProperty("card", "SQ" + secret(10).toUpperCase());
                user.getAsJsonArray("gifts").add(mine);
                JsonObject d = new JsonObject();
                d.add("code", mine.get("card"));
                return reply(1, "", d);
            }
            case "service": {
                JsonObject d = new JsonObject();
                d.add("xw", header(withBase(catalogue.getAsJsonArray("xw")).get(0).getAsJsonObject()));
                d.add("gl", header(withBase(catalogue.getAsJsonArray("gl")).get(0).getAsJsonObject()));
                d.add("lb", gifts().get(0));
                d.add("qt", withBase(catalogue.getAsJsonArray("service")));
                return reply(1, "", d);
            }
            default:
                return reply(0, "未知接口", null);
        }
    }

    /** QQ and Weibo send the user's openid; WeChat sends a code that carries it; automatic logins send the stored access token. */
    JsonObject oauth(Map<String, String> p, JsonObject app) {
        String type = p.getOrDefault("type", "");
        String openid = p.getOrDefault("openid", "");
        String code = p.getOrDefault("code", "");
        if (openid.isEmpty() && code.contains(".")) openid = code.substring(0, code.indexOf('.'));
        String uname = openid.isEmpty() ? oauthTokens.get(type + ":" + p.getOrDefault("access_token", "")) : oauthIds.get(type + ":" + openid);
        if (uname == null && openid.isEmpty()) return reply(0, "授权已失效，请重新登录", null);
        if (uname == null) {
            uname = type + "_" + openid;
            account(uname, secret(12), "").addProperty("nick", type + "用户" + openid.substring(Math.max(0, openid.length() - 4)));
            oauthIds.put(type + ":" + openid, uname);
        }
        JsonObject user = users.get(uname);
        String accessToken = "weixin".equals(type) ? secret(16) : p.getOrDefault("access_token", "");
        oauthTokens.put(type + ":" + accessToken, uname);
        JsonObject info = new JsonObject();
        info.add("nick", user.get("nick"));
        info.addProperty("access_token", accessToken);
        info.addProperty("refresh_token", "weixin".equals(type) ? secret(16) : p.getOrDefault("refresh_token", ""));
        info.addProperty("openid", openid.isEmpty() ? user.get("uname").getAsString().substring(type.length() + 1) : openid);
        JsonObject d = login(user, app);
        d.addProperty("oauthinfo", info.toString());
        return reply(1, "", d);
    }

    /** The SMS gateway: registers an account for the vsign of a registration text sent to the app's number. */
    public JsonObject sms(Map<String, String> p) {
        String[] parts = p.getOrDefault("text", "").split(" ");
        JsonObject app = parts.length == 3 ? catalogue.getAsJsonObject("apps").getAsJsonObject(parts[1]) : null;
        if (app == null || !"SQREG".equals(parts[0])
                || !app.getAsJsonObject("settings").get("smst").getAsString().equals(p.get("to"))) {
            return reply(0, "无法识别的短信", null);
        }
        String phone = p.getOrDefault("from", "");
        String name = users.containsKey(phone) ? "m" + phone : phone;
        String pwd = secret(8);
        account(name, pwd, phone);
        smsRegistrations.put(parts[2], new String[]{name, pwd});
        return reply(1, "", null);
    }

    String page(String path, Map<String, String> p) {
        if (path.equals("pay")) {
            return "<html><body><h3>支付</h3><p>订单 " + p.get("doid") + "，金额 " + p.get("dmoney") + " 元</p>"
                    + "<p>未支付</p><a id=\"result\" href=\"sqpay://result?state=0&msg=%E6%9C%AA%E6%94%AF%E4%BB%98\">返回游戏</a></body></html>";
        }
        JsonElement title = catalogue.getAsJsonObject("pages").get(path);
        return "<html><body><h3>" + (title == null ? path : title.getAsString()) + "</h3>"
                + (p.containsKey("uid") ? "<p>uid " + p.get("uid") + "</p>" : "") + "</body></html>";
    }

    JsonObject account(String name, String pwd, String phone) {
        JsonObject u = new JsonObject();
        u.addProperty("uid", String.valueOf(100000 + users.size()));
        u.addProperty("uname", name);
        u.addProperty("pwd", pwd);
        u.addProperty("nick", name);
        u.addProperty("sex", "2");
        u.addProperty("birth", "");
        u.addProperty("phone", phone);
        u.addProperty("up", "0");
        u.addProperty("ub", "0.00");
        u.add("gifts", new JsonArray());
        users.put(name, u);
        return u;
    }

    JsonObject login(JsonObject u, JsonObject app) {
        String token = secret(24);
        tokens.put(token, u.get("uname").getAsString());
        JsonObject d = new JsonObject();
        d.add("uid", u.get("uid"));
        d.add("uname", u.get("uname"));
        d.addProperty("token", token);
        d.add("bp", u.get("phone"));
        d.addProperty("bm", "");
        d.addProperty("nurl", base + "page/notice");
        d.add("beta", null);
        d.add("red", app.get("red"));
        return d;
    }

    /** The gift catalogue with the current stock */
    public JsonArray gifts() {
        JsonArray all = withBase(catalogue.getAsJsonArray("gifts"));
        for (JsonElement g : all) g.getAsJsonObject().addProperty("stock", stock.get(g.getAsJsonObject().get("id").getAsString()));
        return all;
    }

    static JsonObject header(JsonObject item) {
        JsonObject h = new JsonObject();
        h.add("name", item.get("name"));
        h.add("url", item.get("url"));
        return h;
    }

    static JsonObject list(JsonArray all, int page, int size) {
        JsonArray part = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) part.add(all.get(i));
        JsonObject d = new JsonObject();
        d.add("list", part);
        return d;
    }

    @SuppressWarnings("unchecked")
    <T extends JsonElement> T withBase(T data) {
        return (T) JsonParser.parseString(data.toString().replace("{base}", base));
    }

    String secret(int length) {
        return UUID.randomUUID().toString().replace("-", "").substring(0, length);
    }

    static JsonObject reply(int state, String msg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("state", state);
        r.addProperty("msg", msg);
        r.add("data", data == null ? new JsonObject() : data);
        return r;
    }
}
