/*
 * Stand-in for the app's API server (the host SwingVariable.MOBILE_CONTEXT_SERVER_URL names), which
 * can't be reached here. It answers the endpoints the app calls from in-memory state seeded from
 * stubs/data/api-seed.json (System property api.server.seed overrides the path). Tests and the start
 * run it on 127.0.0.1 and set System property api.server.url to baseUrl().
 */
package com.syrorex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {

    private static final String PREFIX = "/v2_2015_11_21";

    private final HttpServer server;
    private final JSONObject apps;
    private final Map<String, Map<String, String>> devices = new HashMap<>();
    private final Map<String, Long> readLog = new HashMap<>();
    private final List<Map<String, String>> requests = new ArrayList<>();
    private int nextUserDbId = 1;

    private ApiServer(JSONObject apps) throws IOException, JSONException {
        this.apps = apps;
        for (Iterator<String> it = apps.keys(); it.hasNext(); ) {
            JSONArray users = apps.getJSONObject(it.next()).getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                users.getJSONObject(i).put("userDbId", String.valueOf(nextUserDbId++));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public static ApiServer start() {
        try {
            String seed = System.getProperty("api.server.seed", "stubs/data/api-seed.json");
            JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8));
            ApiServer apiServer = new ApiServer(json.getJSONObject("apps"));
            apiServer.server.start();
            return apiServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Requests received on a path (e.g. "/webview/login"): their params, "method", "path", "query" and "header:NAME". */
    public synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> ret = new ArrayList<>();
        for (Map<String, String> r : requests) {
            if (r.get("path").equals(path)) ret.add(r);
        }
        return ret;
    }

    /** When a receive id was marked read through /push/update-receive-log, or null. */
    public synchronized Long readDatetime(String receiveId) {
        return readLog.get(receiveId);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
        if (path.startsWith(PREFIX)) path = path.substring(PREFIX.length());
        Map<String, String> p = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        Map<String, String> rec = new LinkedHashMap<>(p);
        rec.put("method", ex.getRequestMethod());
        rec.put("path", path);
        rec.put("query", String.valueOf(ex.getRequestURI().getRawQuery()));
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            rec.put("header:" + h.getKey().toLowerCase(), h.getValue().get(0));
        }
        requests.add(rec);

        String appId = p.containsKey("app") ? p.get("app") : p.containsKey("app_id") ? p.get("app_id") : p.get("appId");
        String uuid = ex.getRequestHeaders().getFirst("uuid");
        int status = 200;
        JSONObject out = new JSONObject();
        try {
            JSONObject app = appId == null ? null : apps.optJSONObject(appId);
            JSONObject user;
            if (app == null) {
                status = 404;
                out.put("result", false).put("reason", "Unknown app: " + appId);
            } else switch (path) {
                case "/webview/v3_webview_init":
                    out.put("main_home", settings(app.get("main_home"))).put("childList", settings(app.get("childList")));
                    break;
                case "/app_device/update-device":
                case "/app_device/update-device-token":
                    deviceRecord(p.get("uuid")).putAll(p);
                    out.put("result", true);
                    break;
                case "/webview/notification-list":
                    out.put("data", notifications(app, Integer.parseInt(p.get("pageNo")), Integer.parseInt(p.get("pageSize"))));
                    break;
                case "/push/update-receive-log":
                    boolean found = false;
                    JSONArray all = app.getJSONArray("notifications");
                    for (int i = 0; i < all.length(); i++) {
                        found |= all.getJSONObject(i).getString("messageId").equals(p.get("message_id"))
                                && all.getJSONObject(i).getString("receiveId").equals(p.get("receive_id"));
                    }
                    if (found) readLog.put(p.get("receive_id"), System.currentTimeMillis());
                    out.put("result", found);
                    break;
                case "/user/get-count-user":
                    out.put("count", user(app, p.get("user_string_id")) == null ? 0 : 1);
                    break;
                case "/user/make-client-user":
                    if (user(app, p.get("user_string_id")) == null) {
                        app.getJSONArray("users").put(new JSONObject().put("userStringId", p.get("user_string_id"))
                                .put("userName", p.get("user_name")).put("password", p.get("password"))
                                .put("role_name", p.get("role_name")).put("userDbId", String.valueOf(nextUserDbId++)));
                        out.put("result", true);
                    } else {
                        out.put("result", false);
                    }
                    break;
                case "/user/login-client-user":
                    user = user(app, p.get("user_string_id"));
                    if (user != null && user.optString("password").equals(p.get("password"))) {
                        if (p.containsKey("role_name")) user.put("role_name", p.get("role_name"));
                        JSONObject info = new JSONObject().put("userStringId", user.getString("userStringId"))
                                .put("userDbId", user.getString("userDbId")).put("userName", user.optString("userName"));
                        if (user.has("role_name")) info.put("role_name", user.getString("role_name"));
                        deviceRecord(uuid).put("login_user", user.getString("userStringId"));
                        out.put("result", true).put("user_info", info);
                    } else {
                        out.put("result", false);
                    }
                    break;
                case "/user/logout-client-user":
                    deviceRecord(uuid).put("login_user", "GUEST");
                    out.put("user_info", new JSONObject().put("userStringId", "GUEST").put("userName", "Guest"));
                    break;
                case "/webview/login":
                    user = user(app, p.get("user_id"));
                    if (user == null) {
                        out.put("result", "false").put("reason", "Unknown user ID.");
                    } else if (!user.optString("password").equals(p.get("password"))) {
                        out.put("result", "false").put("reason", "Wrong password.");
                    } else {
                        out.put("result", "true");
                    }
                    break;
                default:
                    status = 404;
                    out.put("result", false).put("reason", "Unknown path: " + path);
            }
        } catch (Exception e) {
            status = 500;
            out = new JSONObject();
            try {
                out.put("result", false).put("reason", String.valueOf(e));
            } catch (JSONException ignored) {
            }
        }
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private Map<String, String> deviceRecord(String uuid) {
        if (!devices.containsKey(uuid)) devices.put(uuid, new HashMap<String, String>());
        return devices.get(uuid);
    }

    private static JSONObject user(JSONObject app, String userStringId) throws JSONException {
        JSONArray users = app.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("userStringId").equals(userStringId)) return users.getJSONObject(i);
        }
        return null;
    }

    /** The settings tree as the app reads it: every "linkMeta" object becomes a JSON string. */
    private static Object settings(Object v) throws JSONException {
        if (v instanceof JSONArray) {
            JSONArray ret = new JSONArray();
            for (int i = 0; i < ((JSONArray) v).length(); i++) ret.put(settings(((JSONArray) v).get(i)));
            return ret;
        }
        JSONObject o = (JSONObject) v, ret = new JSONObject();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            Object x = o.get(k);
            ret.put(k, "linkMeta".equals(k) ? x.toString() : x instanceof JSONObject || x instanceof JSONArray ? settings(x) : x);
        }
        return ret;
    }

    /** One page (pageNo from 1) of the app's notifications, newest first, read state from the receive log. */
    private JSONArray notifications(JSONObject app, int pageNo, int pageSize) throws JSONException {
        List<JSONObject> all = new ArrayList<>();
        JSONArray seeded = app.getJSONArray("notifications");
        for (int i = 0; i < seeded.length(); i++) all.add(seeded.getJSONObject(i));
        all.sort((a, b) -> Long.compare(b.optLong("regiDatetime"), a.optLong("regiDatetime")));
        JSONArray page = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(all.size(), pageNo * pageSize); i++) {
            JSONObject n = all.get(i);
            JSONObject meta = new JSONObject().put("imageUrl", n.opt("imageUrl")).put("linkUrl", n.opt("linkUrl"));
            Long read = readLog.get(n.getString("receiveId"));
            page.put(new JSONObject().put("messageId", n.getString("messageId")).put("receiveId", n.getString("receiveId"))
                    .put("messageTitle", n.getString("title")).put("messageContent", n.getString("content"))
                    .put("regiDatetime", String.valueOf(n.getLong("regiDatetime"))).put("messageMeta", meta.toString())
                    .put("linkUrl", n.opt("linkUrl")).put("readDatetime", read == null ? JSONObject.NULL : read));
        }
        return page;
    }
}
