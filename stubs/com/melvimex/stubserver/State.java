// Stands in for the app's HTTP server: its in-memory state, shared by every endpoint group.
// Tables of JSON rows are loaded from seed.json; keys starting with "_" are the server's own
// (passwords, bound openid, ...) and are never sent to the app.
package com.melvimex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class State {

    static final int PAGE_SIZE = 10;
    static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    public final JsonObject config;
    /** phone → last SMS code sent. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** login token → uid (one live token per user). */
    public final Map<String, Long> tokens = new HashMap<>();
    /** door-station token → uid. */
    public final Map<String, Long> doorTokens = new HashMap<>();
    /** WeChat authorization code / access_token → openid. */
    public final Map<String, String> wechatCodes = new HashMap<>();
    public final Map<String, String> wechatTokens = new HashMap<>();
    /** uploaded files by name, served under /files/. */
    public final Map<String, byte[]> files = new HashMap<>();
    public final Map<String, String> fileTypes = new HashMap<>();

    private State(JsonObject seed) {
        JsonObject cfg = new JsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getKey().equals("config")) {
                cfg = e.getValue().getAsJsonObject();
            } else {
                List<JsonObject> rows = table(e.getKey());
                for (JsonElement r : e.getValue().getAsJsonArray()) rows.add(r.getAsJsonObject());
            }
        }
        config = cfg;
        for (JsonObject o : table("orders")) UserHandler.encodeGoods(o);
    }

    static State load() {
        try (InputStream in = open(); Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new State(JsonParser.parseReader(r).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("seed.json not readable", e);
        }
    }

    /** seed.json from the class path, else from the source tree (stubs/...). */
    private static InputStream open() throws IOException {
        InputStream in = State.class.getResourceAsStream("seed.json");
        if (in != null) return in;
        Path p = Paths.get("stubs/com/melvimex/stubserver/seed.json");
        if (!Files.exists(p)) throw new IOException("seed.json neither on the class path nor at " + p.toAbsolutePath());
        return Files.newInputStream(p);
    }

    // ----- tables -----

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public JsonObject find(String table, String key, Object value) {
        String v = String.valueOf(value);
        for (JsonObject o : table(table)) {
            JsonElement e = o.get(key);
            if (e != null && !e.isJsonNull() && e.getAsString().equals(v)) return o;
        }
        return null;
    }

    public JsonObject byId(String table, Object id) {
        return find(table, "id", id);
    }

    public long nextId(String table) {
        long max = 0;
        for (JsonObject o : table(table)) max = Math.max(max, l(o, "id"));
        return max + 1;
    }

    /** Appends a row, giving it the next id when it has none. */
    public JsonObject add(String table, JsonObject row) {
        if (!row.has("id")) row.addProperty("id", nextId(table));
        table(table).add(row);
        return row;
    }

    public JsonObject last(String table) {
        List<JsonObject> t = table(table);
        return t.isEmpty() ? null : t.get(t.size() - 1);
    }

    /** Page pge (from 1) of PAGE_SIZE rows. */
    public static <T> List<T> page(List<T> rows, int pge) {
        int from = Math.max(0, (Math.max(pge, 1) - 1) * PAGE_SIZE);
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(pub(o));
        return a;
    }

    /** A copy without the server's own keys ("_..."). */
    public static JsonObject pub(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_")) c.add(e.getKey(), e.getValue());
        }
        return c;
    }

    // ----- field access -----

    public static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public static long l(JsonObject o, String k) {
        try {
            return o.get(k).getAsLong();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static int i(JsonObject o, String k) {
        return (int) l(o, k);
    }

    public static double d(JsonObject o, String k) {
        try {
            return o.get(k).getAsDouble();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static boolean flag(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String random(int digits) {
        StringBuilder b = new StringBuilder();
        for (int n = 0; n < digits; n++) b.append(RANDOM.nextInt(10));
        return b.toString();
    }

    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ----- users -----

    /** A new login token for the user, also the user's IM token; the user's previous token stops working. */
    public String login(JsonObject user) {
        long uid = l(user, "id");
        tokens.values().removeIf(v -> v == uid);
        String t = token();
        tokens.put(t, uid);
        Im.account(user, t);
        return t;
    }

    public String wechatCode(String openid) {
        String code = token();
        wechatCodes.put(code, openid);
        return code;
    }

    /** The user's default house (def 1, else the first), as UserInfo.house. */
    public JsonObject house(long uid) {
        JsonObject first = null;
        for (JsonObject h : table("houses")) {
            if (l(h, "uid") != uid) continue;
            if (i(h, "def") == 1) return h;
            if (first == null) first = h;
        }
        return first;
    }

    /**
     * UserInfo as the app's entity reads it. own: the caller's own record (with login 1 and its
     * token, which UserManager.updateUser keeps); otherwise only what anyone may see.
     */
    public JsonObject userInfo(JsonObject user, boolean own, String token) {
        long uid = l(user, "id");
        JsonObject o = pub(user);
        if (!own) {
            JsonObject p = new JsonObject();
            for (String k : new String[]{"id", "name", "avatar", "introduce", "gender", "vipTpe", "no"}) {
                if (o.has(k)) p.add(k, o.get(k));
            }
            return p;
        }
        int orders = 0, coupons = 0;
        for (JsonObject r : table("orders")) if (l(r, "uid") == uid && !flag(r, "_deleted")) orders++;
        for (JsonObject r : table("coupons")) if (l(r, "uid") == uid && i(r, "ste") == 0) coupons++;
        o.addProperty("orderCount", orders);
        o.addProperty("couponCount", coupons);
        o.addProperty("yhqCount", coupons);
        o.addProperty("login", 1);
        o.addProperty("token", token);
        JsonObject h = house(uid);
        if (h != null) o.add("house", pub(h));
        return o;
    }
}
