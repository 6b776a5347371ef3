// Stands in for the app's HTTP server: the endpoints of lock/service/LockService.kt (door-station
// token, lock messages, the lock page's title, temporary passwords, opening a door).
package com.melvimex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class LockHandler {

    /** Validity of a temporary password by scope 0..6: 24 h, 48 h, 72 h, 5, 7, 10, 15 days. */
    private static final int[] HOURS = {24, 48, 72, 120, 168, 240, 360};

    static void register() {
        StubServer.api("lock/token.php", c -> doorToken(c.state, State.l(c.user(), "id")));
        StubServer.api("lock/notice.php", c -> {
            long uid = State.l(c.user(), "id");
            return UserHandler.listOf(State.page(UserHandler.mine(c, "lockNotices", uid), c.num("pge", 1)));
        });
        StubServer.api("lock/title.php", LockHandler::title);
        StubServer.api("lock/pwd_get.php", c -> password(c, false));
        StubServer.api("lock/pwd_ref.php", c -> password(c, true));
        StubServer.api("lock/open.php", LockHandler::open);
    }

    /** A token the door station accepts (Authorization: Bearer) for this user. */
    static String doorToken(State s, long uid) {
        String t = State.token();
        s.doorTokens.put(t, uid);
        return t;
    }

    /** LockTitle: today's date and the slogan of the day. */
    private static Object title(Call c) throws Fail {
        c.user();
        JsonArray slogans = c.state.config.getAsJsonArray("slogans");
        JsonObject o = new JsonObject();
        o.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        o.addProperty("slogan", slogans.get(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % slogans.size()).getAsString());
        return o;
    }

    /** The devices named in dev ("a,b,..."), each of which must be one of the user's keys. */
    private static List<JsonObject> devices(Call c, long uid) throws Fail {
        Set<String> names = new LinkedHashSet<>();
        for (String d : c.str("dev", "").split(",")) if (!d.trim().isEmpty()) names.add(d.trim());
        if (names.isEmpty()) throw Fail.of("没有可用的门禁");
        List<JsonObject> keys = DoorStationHandler.keys(c.state, uid), out = new ArrayList<>();
        for (String n : names) {
            JsonObject k = null;
            for (JsonObject d : keys) if (State.s(d, "LocalDirectory").equals(n)) k = d;
            if (k == null) throw Fail.of("没有此门禁的权限");
            out.add(k);
        }
        return out;
    }

    /**
     * PassWordBean {pwd, invalid_time, scope}: the user's temporary password for these doors;
     * pwd_get keeps one still valid, pwd_ref (or none valid) makes a new one for scope.
     */
    private static Object password(Call c, boolean renew) throws Fail {
        long uid = State.l(c.user(), "id");
        List<JsonObject> devs = devices(c, uid);
        JsonObject cur = null;
        for (JsonObject p : c.state.table("lockPasswords")) {
            if (State.l(p, "uid") == uid && State.l(p, "_until") > State.now()) cur = p;
        }
        if (renew || cur == null) {
            int scope = renew ? c.num("scope", -1) : 0;
            if (scope < 0 || scope >= HOURS.length) throw Fail.of("有效期不正确");
            if (cur != null) cur.addProperty("_until", 0);
            long until = State.now() + HOURS[scope] * 3600L;
            cur = new JsonObject();
            cur.addProperty("uid", uid);
            cur.addProperty("pwd", State.random(6));
            cur.addProperty("scope", String.valueOf(scope));
            cur.addProperty("invalid_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(until * 1000)));
            cur.addProperty("_until", until);
            c.state.add("lockPasswords", cur);
        }
        JsonArray names = new JsonArray();
        for (JsonObject d : devs) names.add(State.s(d, "LocalDirectory"));
        cur.add("_devs", names);
        JsonObject o = new JsonObject();
        for (String k : new String[]{"pwd", "invalid_time", "scope"}) o.add(k, cur.get(k));
        return o;
    }

    /** open.php: dev opens one of the user's doors; pwd opens the doors of a valid temporary password. */
    private static Object open(Call c) throws Fail {
        long uid = State.l(c.user(), "id");
        if (c.params.containsKey("dev")) {
            JsonObject d = devices(c, uid).get(0);
            DoorStationHandler.opened(c.state, uid, d, "手机开门");
            return State.pub(d);
        }
        String pwd = c.req("pwd", "请输入开门密码");
        for (JsonObject p : c.state.table("lockPasswords")) {
            if (!State.s(p, "pwd").equals(pwd) || State.l(p, "_until") <= State.now() || !p.has("_devs")) continue;
            JsonObject first = null;
            for (JsonElement n : p.getAsJsonArray("_devs")) {
                JsonObject d = c.state.find("doorDevices", "LocalDirectory", n.getAsString());
                if (d == null) continue;
                DoorStationHandler.opened(c.state, State.l(p, "uid"), d, "临时密码开门");
                if (first == null) first = d;
            }
            if (first != null) return State.pub(first);
        }
        throw Fail.of("密码错误或已失效");
    }
}
