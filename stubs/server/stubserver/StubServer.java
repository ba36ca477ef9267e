/*
 * A stand-in for the app's server, for the tests and the start command. It answers
 * POST /app/<method> with JSON computed from the request and from in-memory state seeded
 * from stubs/server/data.json (read relative to the working directory), keeps a session per
 * Authorization token, and records every call.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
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
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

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
    /** The in-memory state, seeded from data.json. */
    public final JSONObject data;
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final HttpServer server;

    private StubServer(int port) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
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
            if (!sessions.containsKey(body.getString("token"))) {
                fail(reply, "100401", "令牌无效");
            } else if (!data.getJSONArray("oauthClients").contains(body.getString("clientId"))) {
                fail(reply, "100403", "未知的应用");
            } else {
                reply.put("code", UUID.randomUUID().toString().replace("-", ""));
            }
        });
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/app/", this::serve);
        server.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public String prefix() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/app/";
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
        // a token the server does not know is an expired session: the user's methods refuse it
        boolean expired = token != null && !token.isEmpty() && !sessions.containsKey(token);
        if (token == null || !sessions.containsKey(token)) {
            token = UUID.randomUUID().toString();
            sessions.put(token, new JSONObject());
        }
        try {
            String text = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
                    .lines().collect(Collectors.joining("\n"));
            call.body = text.trim().isEmpty() ? new JSONObject() : JSON.parseObject(text);
            Handler handler = handlers.get(call.method);
            if (handler == null) {
                reply = result("000404", "未知接口: " + call.method);
            } else if (expired && call.method.startsWith("user/")) {
                reply = result("000401", "登录已过期");
            } else {
                handler.handle(call.body, sessions.get(token), reply);
            }
        } catch (RuntimeException e) {
            reply = result("999999", e.toString());
        }
        byte[] bytes = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("Authorization", token);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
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

    /** The session's favourite article ids. */
    private static JSONArray collects(JSONObject session) {
        return (JSONArray) session.computeIfAbsent("collects", key -> new JSONArray());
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
}
