// Stands in for the app's HTTP server (HttpClient's base URL) and for the door station's web API
// (203.0.113.10:21664 in the code): a plain JDK HttpServer on 127.0.0.1 that keeps its state in
// memory, seeded from seed.json beside this file.
package com.melvimex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * start() binds a free port and points the settings at it: {@code sesame.baseUrl} (the app's
 * server), {@code sesame.doorUrl} (the door station) and {@code sesame.wechatUrl} (WeChat's open
 * API). Endpoint groups register their paths in their own handler class, all sharing one State.
 */
public final class StubServer {

    /** One endpoint: returns the data of the envelope (or the whole reply of a raw route). */
    public interface Route {
        Object handle(Call c) throws Exception;
    }

    /** Endpoint groups, one handler class per service interface of the app. */
    private static final Runnable[] GROUPS = {
            CommHandler::register, LoginHandler::register, UserHandler::register,
            PushHandler::register, LockHandler::register, DoorStationHandler::register,
            MallHandler::register, CouponsHandler::register, DynamicHandler::register, CommunityHandler::register,
            HotTopicHandler::register, GroupHandler::register, RedPacketHandler::register,
    };

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Map<String, Route> API = new HashMap<>();
    private static final Map<String, Route> RAW = new HashMap<>();
    private static HttpServer server;
    private static String baseUrl;
    private static State state;

    private StubServer() {
    }

    /** Starts the server once per JVM (later calls return the same URL, also after stop); returns the base URL. */
    public static synchronized String start() {
        if (server != null) return baseUrl;
        try {
            if (API.isEmpty()) for (Runnable g : GROUPS) g.run();
            state = State.load();
            Im.seed(state);
            // a restart (after stop) keeps the address: the app's HTTP client is built once per process
            int port = baseUrl == null ? 0 : java.net.URI.create(baseUrl).getPort();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", StubServer::dispatch);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException("stub server did not start", e);
        }
        String origin = "http://127.0.0.1:" + server.getAddress().getPort();
        baseUrl = origin + "/";
        System.setProperty("sesame.baseUrl", baseUrl);
        System.setProperty("sesame.doorUrl", origin);
        System.setProperty("sesame.wechatUrl", origin);
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Drops every change and loads the seed data again. */
    public static synchronized void reset() {
        state = State.load();
        Im.seed(state);
    }

    public static String baseUrl() {
        return baseUrl;
    }

    /** The shared in-memory state, for endpoint groups and tests. */
    public static State state() {
        return state;
    }

    /** Registers an endpoint of the app's server: its reply is wrapped in BaseEntity's envelope. */
    static void api(String path, Route route) {
        API.put(path, route);
    }

    /** Registers a plain JSON endpoint (door station, WeChat): no envelope, failures as HTTP status. */
    static void raw(String path, Route route) {
        RAW.put(path, route);
    }

    // ----- what a phone or a payment provider would tell the server, for tests -----

    /** The last SMS code sent to this phone, as the phone would receive it; null if none. */
    public static String lastSmsCode(String phone) {
        synchronized (state) {
            return state.smsCodes.get(phone);
        }
    }

    /** The code WeChat hands the app after its user (openid) consents to log in. */
    public static String wechatAuthCode(String openid) {
        synchronized (state) {
            return state.wechatCode(openid);
        }
    }

    /** prepayId of the last payment order the server made; null if none. */
    public static String lastPrepayId() {
        synchronized (state) {
            JsonObject p = state.last("payments");
            return p == null ? null : p.get("prepayId").getAsString();
        }
    }

    /** The payment provider's notice that this payment was paid; false if unknown or paid before. */
    public static boolean confirmPayment(String prepayId) {
        synchronized (state) {
            return UserHandler.paid(state, prepayId);
        }
    }

    /** The merchant ships a paid shop order (ste 1 → 2), so its buyer can confirm receipt; false if it can't. */
    public static boolean shipOrder(String orderId) {
        synchronized (state) {
            JsonObject o = state.byId("orders", orderId);
            if (o == null || State.i(o, "ste") != 1) return false;
            o.addProperty("ste", 2);
            return true;
        }
    }

    /** The property approves a house (ste 0 → 1): its doors become the owner's keys; false if it can't. */
    public static boolean approveHouse(long houseId) {
        synchronized (state) {
            JsonObject h = state.byId("houses", houseId);
            if (h == null || State.i(h, "ste") != 0) return false;
            h.addProperty("ste", 1);
            h.addProperty("end", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(
                    System.currentTimeMillis() + 365L * 86400000L)));
            return true;
        }
    }

    /** The verification code of the user's welfare coupon myid as the merchant scans it; null if none was shown. */
    public static String couponCode(long myid) {
        synchronized (state) {
            JsonObject m = state.byId("myWelfare", myid);
            return m == null || State.s(m, "cod").isEmpty() ? null : State.s(m, "cod");
        }
    }

    // ----- dispatch -----

    private static void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String type = "application/json;charset=UTF-8";
        byte[] out;
        try {
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring(7));
                return;
            }
            Route raw = RAW.get(path);
            Route api = raw == null ? API.get(path.substring(1)) : null;
            if (raw == null && api == null) throw new Fail(404, "no such endpoint: " + path);
            Call c = new Call(ex, state);
            Object data;
            synchronized (state) {
                data = (raw != null ? raw : api).handle(c);
            }
            if (raw != null) {
                out = GSON.toJson(data).getBytes(StandardCharsets.UTF_8);
            } else {
                out = envelope(c.code, c.message, data == null ? new JsonObject() : data);
            }
        } catch (Fail f) {
            if (RAW.containsKey(path) || f.code == 404) {
                status = f.code < 100 ? 400 : f.code;
                JsonObject o = new JsonObject();
                o.addProperty("Message", f.getMessage());
                out = GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
            } else {
                out = envelope(f.code, f.getMessage(), null);
            }
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain;charset=UTF-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** BaseEntity / BaseListEntity: error_code (0 ok, -1 failed, 401 not logged in), error_msg, data. */
    private static byte[] envelope(int code, String msg, Object data) {
        Map<String, Object> e = new java.util.LinkedHashMap<>();
        e.put("error_code", code);
        e.put("error_msg", msg == null ? "" : msg);
        e.put("data", data);
        return GSON.toJson(e).getBytes(StandardCharsets.UTF_8);
    }

    private static void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] body;
        String type;
        synchronized (state) {
            body = state.files.get(name);
            type = state.fileTypes.get(name);
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
