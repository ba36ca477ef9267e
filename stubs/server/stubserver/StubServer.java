/*
 * A stand-in for the app's server, for the tests and the start command. It answers
 * POST /app/<method> with JSON computed from the request and from in-memory state seeded
 * from stubs/server/data.json (read relative to the working directory), keeps a session per
 * Authorization token (signing in gives it a user and a fresh token; the user/ methods need one),
 * and records every call.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class StubServer {
    public static class Call {
        public String method;
        public JSONObject body;
        /** Looked up case-insensitively, so "App-Version" and "Authorization" work as sent. */
        public Map<String, String> headers;
    }

    /** One method: reads the body and the session, fills the reply (which starts as success). */
    interface Handler {
        void handle(JSONObject body, JSONObject session, JSONObject reply);
    }

    static final int PAGE_SIZE = 3;

    public final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    /** The SMS codes "sent", by "loginName/type"; a code is used up by the login it lets in. */
    public final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    /** The in-memory state, seeded from data.json. */
    public final JSONObject data;
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final HttpServer server;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // the seed's addresses on 127.0.0.1 are this server's
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)
                .replace("http://127.0.0.1/", base()));
        handlers.put("queryNews", (body, session, reply) ->
                reply.put("list", page(matching("news", body, "folderId", "newsType", "labelId"), body)));
        handlers.put("querySysParam", (body, session, reply) ->
                reply.put(body.getString("code"), data.getJSONObject("sysParams").getString(body.getString("code"))));
        handlers.put("newsMethod", (body, session, reply) -> {
            String counter = "1".equals(body.getString("methodType")) ? "clickNum" : "shareNum";
            JSONObject news = article(body.getIntValue("newsId"), reply);
            if (news != null) {
                news.put(counter, news.getIntValue(counter) + 1);
            }
        });
        handlers.put("getCheckCode", (body, session, reply) -> {
            String code = String.format("%04d", new Random().nextInt(10000));
            sentCodes.put(body.getString("loginName") + "/" + body.getString("type"), code);
            // No SMS goes out here; the code is only printed and kept in sentCodes.
            System.out.println("SMS to " + body.getString("loginName") + ": " + code);
        });
        handlers.put("login", (body, session, reply) -> {
            JSONObject user = null;
            if ("O".equals(body.getString("loginType"))) {
                user = userByOauth(body.getString("oauthPlatType"), body.getString("oauthId"));
            } else {
                String key = body.getString("loginName") + "/" + ("N".equals(body.getString("loginType")) ? "OAUTHBIND" : "LOGIN");
                if (body.getString("checkCode") == null || !body.getString("checkCode").equals(sentCodes.get(key))) {
                    fail(reply, "100002", "验证码错误或已过期");
                    return;
                }
                sentCodes.remove(key);
                user = userByName(body.getString("loginName"));
                if ("N".equals(body.getString("loginType"))) {
                    bind(user, body);
                }
            }
            if (user == null) {
                fail(reply, "100001", "该账号尚未绑定手机号");
                return;
            }
            session.put("user", user);
            reply.put("userInfo", user);
        });
        handlers.put("oauthIsBind", (body, session, reply) -> {
            if (userByOauth(body.getString("oauthPlatType"), body.getString("oauthId")) == null) {
                fail(reply, "100001", "该账号尚未绑定手机号");
            }
        });
        handlers.put("user/authUser", (body, session, reply) -> {
            JSONObject user = session.getJSONObject("user");
            user.put("realName", body.getString("realName"));
            user.put("idCardNum", body.getString("idCardNo"));
            user.put("userType", "G");
        });
        handlers.put("user/oauthBind", (body, session, reply) -> {
            JSONObject owner = userByOauth(body.getString("oauthPlatType"), body.getString("oauthId"));
            if (owner != null && owner != session.get("user")) {
                fail(reply, "100003", "该账号已绑定其他用户");
            } else {
                bind(session.getJSONObject("user"), body);
            }
        });
        handlers.put("user/oauthUnbind", (body, session, reply) -> session.getJSONObject("user").getJSONArray("oauthBindList")
                .removeIf(bound -> ((JSONObject) bound).getString("oauthPlatType").equals(body.getString("oauthPlatType"))));
        // Unsigned here, where Alipay's auth info strings end in a sign made with the app's
        // private key.
        handlers.put("alipayGetSign", (body, session, reply) ->
                reply.put("content", "apiname=com.alipay.account.auth&method=alipay.open.auth.sdk.code.get&target_id=" + UUID.randomUUID()));
        handlers.put("versionUpdate", (body, session, reply) -> {
            JSONObject latest = data.getJSONObject("latestVersion");
            if (compareVersions(latest.getString("versionNbr"), body.getString("version")) > 0) {
                reply.put("latestVersion", latest);
            } else {
                fail(reply, "100001", "已是最新版本");
            }
        });
        handlers.put("queryChannel", (body, session, reply) -> {
            JSONArray mine = (JSONArray) userOr(session, "channels", data.getJSONObject("channels").getJSONArray("my"));
            JSONArray rest = new JSONArray();
            JSONObject channels = data.getJSONObject("channels");
            for (Object channel : new JSONArray().fluentAddAll(channels.getJSONArray("my")).fluentAddAll(channels.getJSONArray("rest"))) {
                if (mine.stream().noneMatch(own -> ((JSONObject) own).getString("folderId").equals(((JSONObject) channel).getString("folderId")))) {
                    rest.add(channel);
                }
            }
            reply.put("my", mine);
            reply.put("rest", rest);
        });
        handlers.put("queryNewsLabels", (body, session, reply) -> reply.put("list", matching("labels", body, "folderId")));
        handlers.put("queryApplication", (body, session, reply) -> {
            if (body.getString("folderId") == null) {
                reply.put("list", data.getJSONArray("applications"));
                return;
            }
            JSONArray ids = (JSONArray) userOr(session, "apps/" + body.getString("folderId"),
                    data.getJSONObject("channelApps").getJSONArray(body.getString("folderId")));
            JSONArray apps = new JSONArray();
            for (Object folder : data.getJSONArray("applications")) {
                for (Object app : ((JSONObject) folder).getJSONArray("subFolderList")) {
                    if (ids != null && ids.contains(((JSONObject) app).getInteger("folderId"))) {
                        apps.add(app);
                    }
                }
            }
            JSONObject folder = new JSONObject();
            folder.put("folderId", body.getString("folderId"));
            // a folder without apps comes without their list
            if (!apps.isEmpty()) {
                folder.put("subFolderList", apps);
            }
            reply.put("list", Collections.singletonList(folder));
        });
        handlers.put("user/userInfo", (body, session, reply) -> {
            JSONObject userInfo = new JSONObject(session.getJSONObject("user"));
            userInfo.put("memberUnionName", userInfo.getString("company"));
            userInfo.put("userLabel", userInfo.getOrDefault("userlabel", ""));
            userInfo.putIfAbsent("region", "");
            reply.put("userInfo", userInfo);
        });
        handlers.put("user/qrCode", (body, session, reply) -> reply.put("qrCode", "society://member/" + session.getJSONObject("user").getString("userId")));
        handlers.put("user/hasNewMsg", (body, session, reply) -> {
            JSONArray read = (JSONArray) userOr(session, "readMsgs", new JSONArray());
            if (data.getJSONArray("messages").stream().allMatch(message -> read.contains(((JSONObject) message).getInteger("msgId")))) {
                fail(reply, "100001", "没有新消息");
            }
        });
        handlers.put("user/isCollect", (body, session, reply) -> {
            if (!collects(session).contains(body.getIntValue("articleId"))) {
                fail(reply, "100001", "未收藏");
            }
        });
        handlers.put("user/collectAdd", (body, session, reply) -> {
            if (article(body.getIntValue("articleId"), reply) != null && !collects(session).contains(body.getIntValue("articleId"))) {
                collects(session).add(body.getIntValue("articleId"));
            }
        });
        handlers.put("user/collectDelete", (body, session, reply) -> collects(session).remove((Object) body.getIntValue("articleId")));
        handlers.put("user/addComment", (body, session, reply) -> {
            JSONObject news = article(body.getIntValue("newsId"), reply);
            if (news != null) {
                ((JSONArray) news.computeIfAbsent("commentList", key -> new JSONArray())).add(body.getString("commentInfo"));
            }
        });
        handlers.put("/oauth/appAuthCode", (body, session, reply) -> {
            if (!sessions.getOrDefault(body.getString("token"), new JSONObject()).containsKey("user")) {
                fail(reply, "100401", "令牌无效");
            } else if (!data.getJSONArray("oauthClients").contains(body.getString("clientId"))) {
                fail(reply, "100403", "未知的应用");
            } else {
                reply.put("code", UUID.randomUUID().toString().replace("-", ""));
            }
        });
        handlers.put("user/logout", (body, session, reply) -> session.remove("user"));
        handlers.put("user/regionList", (body, session, reply) -> reply.put("list", matching("regions", body, "parentRegionCode")));
        handlers.put("user/editUser", (body, session, reply) -> {
            session.getJSONObject("user").put("address", body.getString("address"));
            session.getJSONObject("user").put("region", body.getString("region"));
        });
        handlers.put("user/myMsg", (body, session, reply) -> {
            JSONArray read = (JSONArray) userOr(session, "readMsgs", new JSONArray());
            JSONArray list = new JSONArray();
            for (Object item : data.getJSONArray("msgCategories")) {
                List<Object> messages = messagesOf(((JSONObject) item).getString("categoryId"));
                if (!messages.isEmpty()) {
                    JSONObject category = ((JSONObject) item).clone();
                    category.put("unreadNum", messages.stream().filter(message -> !read.contains(((JSONObject) message).getInteger("msgId"))).count());
                    category.put("latestMsg", messages.subList(0, 1));
                    list.add(category);
                }
            }
            reply.put("list", list);
        });
        handlers.put("user/queryMsgByCategory", (body, session, reply) -> {
            List<Object> messages = messagesOf(body.getString("categoryId"));
            JSONArray read = (JSONArray) session.getJSONObject("user").computeIfAbsent("readMsgs", key -> new JSONArray());
            for (Object message : messages) {
                if (!read.contains(((JSONObject) message).getInteger("msgId"))) {
                    read.add(((JSONObject) message).getInteger("msgId"));
                }
            }
            reply.put("list", page(messages, body));
        });
        handlers.put("user/collectList", (body, session, reply) -> {
            JSONArray list = new JSONArray();
            for (Object id : collects(session)) {
                JSONObject news = article((Integer) id, new JSONObject());
                if (news != null) {
                    JSONObject article = news.clone();
                    article.put("collect", true);
                    JSONObject favourite = new JSONObject();
                    favourite.put("articleid", id);
                    favourite.put("articleDto", article);
                    list.add(0, favourite);
                }
            }
            reply.put("list", list);
        });
        handlers.put("user/feedback", (body, session, reply) -> {
            JSONObject feedback = new JSONObject();
            feedback.put("qaId", String.valueOf(data.getJSONArray("feedbacks").size() + 1));
            feedback.put("userId", session.getJSONObject("user").getString("userId"));
            feedback.put("userTel", session.getJSONObject("user").getString("loginName"));
            feedback.put("qaContent", body.getString("qaContent"));
            feedback.put("insertTime", now());
            feedback.put("qaReply", "");
            feedback.put("replyTime", "");
            data.getJSONArray("feedbacks").add(feedback);
        });
        handlers.put("user/feedbackList", (body, session, reply) -> {
            JSONArray list = new JSONArray();
            for (Object item : data.getJSONArray("feedbacks")) {
                if (((JSONObject) item).getString("userId").equals(session.getJSONObject("user").getString("userId"))) {
                    JSONObject feedback = ((JSONObject) item).clone();
                    feedback.put("qaStatus", feedback.getString("qaReply") == null || feedback.getString("qaReply").isEmpty() ? "N" : "A");
                    list.add(0, feedback);
                }
            }
            reply.put("list", list);
        });
        handlers.put("shareApp", (body, session, reply) -> data.put("appShares", data.getIntValue("appShares") + 1));
        handlers.put("queryNewsByKeyword", (body, session, reply) -> {
            String keyword = body.getString("keyword") == null ? "" : body.getString("keyword");
            reply.put("list", page(data.getJSONArray("news").stream()
                    .filter(news -> ((JSONObject) news).getString("title").contains(keyword)).collect(Collectors.toList()), body));
        });
        handlers.put("user/saveUserFolder", (body, session, reply) -> {
            JSONArray ids = new JSONArray();
            for (String id : String.valueOf(body.getString("folderInfo")).split(",")) {
                if (!id.isEmpty()) {
                    ids.add(Integer.valueOf(id));
                }
            }
            JSONObject user = session.getJSONObject("user");
            if ("1".equals(body.getString("folderLevel"))) {
                user.put("channels", channelsByIds(ids));
            } else if ("3".equals(body.getString("folderLevel"))) {
                // the apps are the home tab's, whose folder is the user's first channel
                JSONArray channels = (JSONArray) userOr(session, "channels", data.getJSONObject("channels").getJSONArray("my"));
                user.put("apps/" + channels.getJSONObject(0).getString("folderId"), ids);
            } else {
                fail(reply, "100001", "未知的栏目层级");
            }
        });
        handlers.put("serviceSiteList", (body, session, reply) -> {
            String name = body.getString("name") == null ? "" : body.getString("name");
            String type = body.getString("typeId") == null ? "" : body.getString("typeId");
            reply.put("list", data.getJSONArray("sites").stream().filter(site -> ((JSONObject) site).getString("name").contains(name)
                    && (type.isEmpty() || type.equals(((JSONObject) site).getString("typeId")))).collect(Collectors.toList()));
        });
        handlers.put("serviceSiteTypeList", (body, session, reply) -> reply.put("list", data.getJSONArray("siteTypes")));
        server.createContext("/app/", this::serve);
        server.createContext("/img/", this::servePicture);
        server.createContext("/download/", exchange -> send(exchange, "application/octet-stream", new byte[4096]));
        server.createContext("/sns/", this::serveWeChat);
        server.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public String prefix() {
        return base() + "app/";
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).prefix());
    }

    private void serve(HttpExchange exchange) throws IOException {
        Call call = new Call();
        call.method = exchange.getRequestURI().getPath().substring("/app/".length());
        call.headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            call.headers.put(header.getKey(), header.getValue().get(0));
        }
        calls.add(call);
        JSONObject reply = result("000000", "成功");
        String token = call.headers.get("Authorization");
        JSONObject session = sessions.get(token);
        if (session == null) {
            token = UUID.randomUUID().toString();
            session = new JSONObject();
            sessions.put(token, session);
        }
        try {
            String text = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
                    .lines().collect(Collectors.joining("\n"));
            // a form (alipayGetSign's "content=") carries nothing the stub reads
            call.body = text.trim().startsWith("{") ? JSON.parseObject(text) : new JSONObject();
            Handler handler = handlers.get(call.method);
            if (handler == null) {
                reply = result("000404", "未知接口: " + call.method);
            } else if (call.method.startsWith("user/") && !session.containsKey("user")) {
                reply = result("000401", "登录已失效，请重新登录");
            } else {
                Object user = session.get("user");
                handler.handle(call.body, session, reply);
                if (session.get("user") != user) {
                    // signed in: the session goes on under a fresh token
                    sessions.remove(token);
                    token = UUID.randomUUID().toString();
                    sessions.put(token, session);
                }
            }
        } catch (RuntimeException e) {
            reply = result("999999", e.toString());
        }
        exchange.getResponseHeaders().set("Authorization", token);
        send(exchange, "application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * WeChat's server for its sign-in: a code (any non-empty one) gives an access token and an
     * openid derived from it; the token then gives that user's info.
     */
    private void serveWeChat(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
            query.put(pair.split("=", 2)[0], pair.contains("=") ? pair.split("=", 2)[1] : "");
        }
        JSONObject reply = new JSONObject();
        String code = query.getOrDefault("code", "");
        String openId = query.getOrDefault("openid", "");
        // Any non-empty code passes here, with appid, secret and grant_type ignored, where WeChat
        // checks them and takes each code only once; the reply also lacks WeChat's refresh_token
        // and scope.
        if (exchange.getRequestURI().getPath().endsWith("/oauth2/access_token") && !code.isEmpty()) {
            // The openid comes from the code, so the same code always gives the same user and a
            // new code a new one, whereas WeChat gives a user one openid per app whatever the
            // code.
            openId = "o" + UUID.nameUUIDFromBytes(code.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(5);
            reply.put("access_token", "at" + openId);
            reply.put("expires_in", 7200);
            reply.put("openid", openId);
        } else if (exchange.getRequestURI().getPath().endsWith("/userinfo") && ("at" + openId).equals(query.get("access_token"))) {
            reply.put("openid", openId);
            reply.put("unionid", "u" + openId);
            reply.put("nickname", "微信用户");
        } else {
            // Every failure, a wrong token or path included, gets 40029 here, where WeChat reports
            // token errors under other codes.
            reply.put("errcode", 40029);
            reply.put("errmsg", "invalid code");
        }
        send(exchange, "application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject result(String code, String info) {
        JSONObject commonMsg = new JSONObject();
        commonMsg.put("resultCode", code);
        commonMsg.put("resultInfo", info);
        JSONObject reply = new JSONObject();
        reply.put("commonMsg", commonMsg);
        return reply;
    }

    private static void fail(JSONObject reply, String code, String info) {
        reply.putAll(result(code, info));
    }

    /** The seeded news item with that id; null, with the reply failed, when there is none. */
    private JSONObject article(int id, JSONObject reply) {
        for (Object item : data.getJSONArray("news")) {
            if (((JSONObject) item).getIntValue("articleId") == id) {
                return (JSONObject) item;
            }
        }
        fail(reply, "100404", "资讯不存在");
        return null;
    }

    /** The signed-in user's value under the key, or the default when there is no user or value. */
    private static Object userOr(JSONObject session, String key, Object defaultValue) {
        JSONObject user = session.getJSONObject("user");
        return user != null && user.containsKey(key) ? user.get(key) : defaultValue;
    }

    /** Compares dotted version numbers part by part, as numbers. */
    private static int compareVersions(String a, String b) {
        String[] left = a.split("\\."), right = (b == null ? "0" : b).split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int difference = (i < left.length ? Integer.parseInt(left[i]) : 0) - (i < right.length ? Integer.parseInt(right[i]) : 0);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    /** A seed picture: a plain PNG of one colour, which the file name picks. */
    private void servePicture(HttpExchange exchange) throws IOException {
        BufferedImage picture = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = picture.createGraphics();
        graphics.setColor(Color.getHSBColor((exchange.getRequestURI().getPath().hashCode() & 0xff) / 255f, 0.5f, 0.9f));
        graphics.fillRect(0, 0, 160, 90);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        send(exchange, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** The signed-in user's favourite article ids. */
    private static JSONArray collects(JSONObject session) {
        return (JSONArray) session.getJSONObject("user").computeIfAbsent("collects", key -> new JSONArray());
    }

    /** The user with that phone, made on its first sign-in. */
    private JSONObject userByName(String loginName) {
        for (Object user : data.getJSONArray("users")) {
            if (((JSONObject) user).getString("loginName").equals(loginName)) {
                return (JSONObject) user;
            }
        }
        JSONObject user = new JSONObject();
        user.put("userId", String.valueOf(10000 + data.getJSONArray("users").size()));
        user.put("loginName", loginName);
        user.put("userType", "N");
        for (String field : new String[]{"company", "realName", "idCardNum", "address", "wyCardNum"}) {
            user.put(field, "");
        }
        user.put("oauthBindList", new JSONArray());
        data.getJSONArray("users").add(user);
        return user;
    }

    /** The user a platform's account is bound to, or null. */
    private JSONObject userByOauth(String platform, String oauthId) {
        for (Object user : data.getJSONArray("users")) {
            for (Object bound : ((JSONObject) user).getJSONArray("oauthBindList")) {
                if (((JSONObject) bound).getString("oauthPlatType").equals(platform) && ((JSONObject) bound).getString("oauthId").equals(oauthId)) {
                    return (JSONObject) user;
                }
            }
        }
        return null;
    }

    /** Binds the body's platform account to the user, in place of one bound before. */
    private static void bind(JSONObject user, JSONObject body) {
        JSONArray bindings = user.getJSONArray("oauthBindList");
        bindings.removeIf(bound -> ((JSONObject) bound).getString("oauthPlatType").equals(body.getString("oauthPlatType")));
        JSONObject binding = new JSONObject();
        binding.put("oauthPlatType", body.getString("oauthPlatType"));
        binding.put("oauthId", body.getString("oauthId"));
        binding.put("unionId", body.getString("unionId"));
        bindings.add(binding);
    }

    /** Items of a seeded list whose keys equal the body's values; a key missing or empty in the body matches all. */
    private List<Object> matching(String list, JSONObject body, String... keys) {
        List<Object> found = new ArrayList<>();
        for (Object item : data.getJSONArray(list)) {
            boolean match = true;
            for (String key : keys) {
                String wanted = body.getString(key);
                match &= wanted == null || wanted.isEmpty() || wanted.equals(((JSONObject) item).getString(key));
            }
            if (match) {
                found.add(item);
            }
        }
        return found;
    }

    /** The body's pageNo (1-based; missing means 1) of the items. */
    private static List<Object> page(List<Object> items, JSONObject body) {
        int from = Math.min(items.size(), (Math.max(1, body.getIntValue("pageNo")) - 1) * PAGE_SIZE);
        return items.subList(from, Math.min(items.size(), from + PAGE_SIZE));
    }

    /** The seeded messages of a category, newest first. */
    private List<Object> messagesOf(String categoryId) {
        List<Object> messages = matching("messages", new JSONObject(Collections.singletonMap("categoryId", categoryId)), "categoryId");
        messages.sort((a, b) -> ((JSONObject) b).getString("sendTime").compareTo(((JSONObject) a).getString("sendTime")));
        return messages;
    }

    /** The time now as the server writes it, e.g. "2024-05-01 09:00:00". */
    private static String now() {
        return java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** The seeded channels with those ids, in that order. */
    private JSONArray channelsByIds(JSONArray ids) {
        JSONObject channels = data.getJSONObject("channels");
        JSONArray all = new JSONArray().fluentAddAll(channels.getJSONArray("my")).fluentAddAll(channels.getJSONArray("rest"));
        JSONArray found = new JSONArray();
        for (Object id : ids) {
            for (Object channel : all) {
                if (((JSONObject) channel).getInteger("folderId").equals(id)) {
                    found.add(channel);
                }
            }
        }
        return found;
    }
}
