// Stands in for the app's HTTP server: the endpoints of
// com/netease/nim/uikit/service/GroupService.kt (group-buys published to teams: tags and terms,
// publishing, lists per team, wanting, joining with a shop order, recent buyers, cancelling).
package com.melvimex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GroupHandler {

    static void register() {
        StubServer.api("mall/tgs_tag.php", c -> c.state.config.get("groupTags"));
        StubServer.api("mall/qjlyhxy.php", c -> {
            JsonObject o = new JsonObject();
            o.add("content", c.state.config.get("groupProtocol"));
            return o;
        });
        StubServer.api("mall/tgs_add.php", GroupHandler::publish);
        StubServer.api("mall/tgs_del.php", GroupHandler::cancel);
        StubServer.api("mall/tgs_list.php", c -> list(c, 1, false));
        StubServer.api("mall/tgs_new.php", c -> list(c, 1, true));
        StubServer.api("mall/tgs_list_wq.php", c -> list(c, 2, false));
        StubServer.api("mall/tgs_details.php", c -> {
            JsonArray a = new JsonArray();
            a.add(view(c.state, sale(c, c.req("pid", "缺少拼团")), viewer(c)));
            return a;
        });
        StubServer.api("mall/tgs_like.php", c -> want(c, true));
        StubServer.api("mall/tgs_like_del.php", c -> want(c, false));
        StubServer.api("mall/tgs_join.php", GroupHandler::join);
        StubServer.api("mall/tgs_new_usr.php", c -> buyers(c.state, sale(c, c.req("pid", "缺少拼团")), 10));
    }

    private static final String TIME = "yyyy-MM-dd HH:mm";

    private static long time(String s) throws ParseException {
        return new SimpleDateFormat(TIME).parse(s).getTime() / 1000;
    }

    private static long viewer(Call c) {
        JsonObject u = c.userOrNull();
        return u == null ? 0 : State.l(u, "id");
    }

    private static JsonObject sale(Call c, String id) throws Fail {
        JsonObject g = c.state.byId("groupSales", id);
        if (g == null) throw Fail.of("拼团不存在");
        return g;
    }

    private static int sold(JsonObject g) {
        int n = 0;
        for (JsonElement j : g.getAsJsonArray("joins")) n += State.i(j.getAsJsonObject(), "cnt");
        return n;
    }

    /** 0 open, 1 not started, 2 ended, 3 sold out, 4 cancelled. */
    private static int state(JsonObject g) {
        if (State.flag(g, "_deleted")) return 4;
        int total = (int) State.d(g, "cnt");
        if (total > 0 && sold(g) >= total) return 3;
        try {
            if (State.now() >= time(State.s(g, "dte"))) return 2;
            return State.now() < time(State.s(g, "dts")) ? 1 : 0;
        } catch (ParseException e) {
            return 2;
        }
    }

    /** JoinMember {id, name, head_url}: the latest distinct buyers. */
    private static JsonArray buyers(State s, JsonObject g, int max) {
        Map<Long, JsonObject> seen = new LinkedHashMap<>();
        JsonArray joins = g.getAsJsonArray("joins");
        for (int n = joins.size() - 1; n >= 0 && seen.size() < max; n--) {
            long uid = State.l(joins.get(n).getAsJsonObject(), "uid");
            JsonObject u = s.byId("users", uid);
            if (u == null || seen.containsKey(uid)) continue;
            JsonObject m = new JsonObject();
            m.addProperty("id", uid);
            m.add("name", u.get("name"));
            m.add("head_url", u.get("avatar"));
            seen.put(uid, m);
        }
        JsonArray a = new JsonArray();
        for (JsonObject m : seen.values()) a.add(m);
        return a;
    }

    /** GroupSale as the app reads it (ste, left, sold, likes, liked, publisher, imgs, the goods' html, join). */
    static JsonObject view(State s, JsonObject g, long viewer) {
        JsonObject o = State.pub(g);
        o.remove("joins");
        int ste = state(g);
        o.addProperty("ste", ste);
        o.addProperty("sold", String.valueOf(sold(g)));
        long left = 0;
        try {
            left = ste == 1 ? time(State.s(g, "dts")) - State.now() : ste == 0 ? time(State.s(g, "dte")) - State.now() : 0;
        } catch (ParseException ignored) {
        }
        o.addProperty("left", left);
        JsonArray likes = g.getAsJsonArray("likes");
        o.addProperty("likes", likes.size());
        o.addProperty("liked", likes.contains(new JsonPrimitive(viewer)) ? 1 : 0);
        JsonObject u = s.byId("users", State.l(g, "uid"));
        o.addProperty("name", u == null ? "" : State.s(u, "name"));
        o.addProperty("head_url", u == null ? "" : State.s(u, "avatar"));
        JsonArray imgs = new JsonArray();
        for (String p : State.s(g, "pic").split(",")) if (!p.trim().isEmpty()) imgs.add(p.trim());
        o.add("imgs", imgs);
        JsonObject goods = s.byId("goods", State.s(g, "mid"));
        o.addProperty("html", goods == null ? "" : State.s(goods, "good_des"));
        JsonObject join = new JsonObject();
        join.addProperty("num", buyers(s, g, Integer.MAX_VALUE).size());
        join.add("info", buyers(s, g, 5));
        o.add("join", join);
        return o;
    }

    /**
     * Sales published to team tid: kind 1 open or not started yet (latest: only the newest), kind
     * 2 past ones (ended, sold out, cancelled; ste filters one state when not 0).
     */
    private static Object list(Call c, int kind, boolean latest) {
        String tid = c.str("tid", "");
        int only = c.num("ste", 0);
        long viewer = viewer(c);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : c.state.table("groupSales")) {
            if (!g.getAsJsonArray("teams").contains(new JsonPrimitive(tid))) continue;
            int ste = state(g);
            if (kind == 1 ? ste <= 1 : ste >= 2 && (only == 0 || ste == only)) rows.add(g);
        }
        rows.sort(Comparator.comparingLong((JsonObject g) -> State.l(g, "id")).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject g : latest ? rows.subList(0, Math.min(1, rows.size())) : rows) a.add(view(c.state, g, viewer));
        return a;
    }

    /** Publishes a sale: mid goods (0 none), cnt copies at fee (feo the market price), lmt per buyer, tid the teams (comma-joined), dts..dte. */
    private static Object publish(Call c) throws Fail {
        JsonObject u = c.user();
        String nme = c.req("nme", "请输入拼团标题");
        long mid = c.lng("mid", 0);
        if (mid != 0) MallHandler.goods(c.state, mid);
        if (c.num("cnt", 0) <= 0) throw Fail.of("请输入拼团数量");
        if (c.dbl("fee", -1) < 0) throw Fail.of("请输入拼团价");
        JsonArray teams = new JsonArray();
        for (String t : c.str("tid", "").split(",")) if (!t.trim().isEmpty()) teams.add(t.trim());
        if (teams.size() == 0) throw Fail.of("请选择发布的群");
        try {
            if (time(c.req("dts", "请选择开始时间")) >= time(c.req("dte", "请选择结束时间"))) throw Fail.of("结束时间须晚于开始时间");
        } catch (ParseException e) {
            throw Fail.of("时间格式不正确");
        }
        JsonObject g = new JsonObject();
        g.add("uid", u.get("id"));
        g.addProperty("mid", mid);
        for (String k : new String[]{"img", "cmt", "pic", "tag", "tip", "feo", "fee", "lmt", "dts", "dte"}) {
            g.addProperty(k, c.str(k, "").trim());
        }
        g.addProperty("nme", nme);
        g.addProperty("cnt", String.valueOf(c.num("cnt", 0)));
        g.add("teams", teams);
        g.add("likes", new JsonArray());
        g.add("joins", new JsonArray());
        c.state.add("groupSales", g);
        return CommHandler.result(State.l(g, "id"), State.s(g, "img"), teams.get(0).getAsString(), state(g));
    }

    private static Object cancel(Call c) throws Fail {
        JsonObject g = sale(c, c.req("id", "缺少拼团"));
        if (State.l(g, "uid") != State.l(c.user(), "id")) throw Fail.of("只有发布者可以取消拼团");
        if (state(g) >= 2) throw Fail.of("拼团已结束");
        g.addProperty("_deleted", true);
        return view(c.state, g, State.l(g, "uid"));
    }

    /** BaseResult: state = the wanting count. */
    private static Object want(Call c, boolean on) throws Fail {
        long uid = State.l(c.user(), "id");
        JsonObject g = sale(c, c.req("pid", "缺少拼团"));
        JsonArray likes = g.getAsJsonArray("likes");
        likes.remove(new JsonPrimitive(uid));
        if (on) likes.add(uid);
        return CommHandler.result(State.l(g, "id"), "", "", likes.size());
    }

    /**
     * Joins an open sale with cnt copies (within its stock and per-buyer limit): an unpaid shop
     * order at the group price; adr a delivery address of the caller (0: picked up in the team).
     * BaseResult: id and order_id = the order.
     */
    private static Object join(Call c) throws Fail {
        JsonObject u = c.user();
        long uid = State.l(u, "id");
        JsonObject g = sale(c, c.req("pid", "缺少拼团"));
        if (state(g) != 0) throw Fail.of("当前拼团不可参与");
        int cnt = c.num("cnt", 0);
        if (cnt <= 0) throw Fail.of("请选择数量");
        int total = (int) State.d(g, "cnt"), limit = (int) State.d(g, "lmt"), mine = 0;
        for (JsonElement j : g.getAsJsonArray("joins")) if (State.l(j.getAsJsonObject(), "uid") == uid) mine += State.i(j.getAsJsonObject(), "cnt");
        if (total > 0 && sold(g) + cnt > total) throw Fail.of("剩余数量不足");
        if (limit > 0 && mine + cnt > limit) throw Fail.of("每人限购" + limit + "份");
        JsonObject address = null;
        if (c.num("adr", 0) != 0) {
            address = c.state.byId("addresses", c.num("adr", 0));
            if (address == null || State.l(address, "uid") != uid) throw Fail.of("地址不存在");
        }
        double price = State.d(g, "fee"), fee = Math.round(price * cnt * 100) / 100.0;
        JsonObject item = new JsonObject();
        item.addProperty("good_id", State.s(g, "mid"));
        item.add("name", g.get("nme"));
        item.add("img", g.get("img"));
        item.addProperty("cnt", cnt);
        item.addProperty("current_price", price);
        item.addProperty("psfs", address == null ? 1 : 0);
        JsonArray goods = new JsonArray();
        goods.add(item);
        JsonObject cmt = new JsonObject();
        cmt.add("goods", goods);
        cmt.addProperty("price", fee);
        cmt.addProperty("freight", 0.0);
        cmt.addProperty("discount", 0.0);
        cmt.addProperty("remarks", "拼团：" + State.s(g, "nme"));
        if (address != null) cmt.add("address", State.pub(address));
        JsonObject order = MallHandler.newOrder(c.state, uid, fee, "", cmt);
        c.state.byId("orders", State.s(order, "oid")).add("_group", g.get("id"));
        JsonObject j = new JsonObject();
        j.addProperty("uid", uid);
        j.addProperty("cnt", cnt);
        j.add("oid", order.get("oid"));
        j.addProperty("dte", State.now());
        g.getAsJsonArray("joins").add(j);
        JsonObject r = CommHandler.result(State.l(order, "id"), "", c.str("tid", ""), 1);
        r.add("order_id", order.get("id"));
        return r;
    }
}
