// Stands in for the app's HTTP server: the endpoints of mall/service/CouponsService.java (welfare
// coupons of local merchants: categories, lists, details, claiming free ones, buying paid ones,
// redeem codes, the code a merchant verifies, ratings). Paid coupons are bought through
// gbl/buy.php (MallHandler) or gbl/order.php (UserHandler) with tpe 71.
package com.melvimex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class CouponsHandler {

    static void register() {
        StubServer.api("flzx/yhq_cls.php", c -> {
            JsonObject o = new JsonObject();
            o.add("list", State.array(c.state.table("welfareTypes")));
            return o;
        });
        StubServer.api("flzx/yhq_lst.php", CouponsHandler::list);
        StubServer.api("flzx/my_yhq.php", CouponsHandler::mine);
        StubServer.api("flzx/yhq_dtl.php", CouponsHandler::details);
        StubServer.api("flzx/yhq_get.php", CouponsHandler::claim);
        StubServer.api("flzx/yhq_hxm.php", CouponsHandler::code);
        StubServer.api("flzx/hx_yhq.php", CouponsHandler::verify);
        StubServer.api("flzx/hx_dhm.php", CouponsHandler::redeem);
        StubServer.api("flzx/cmt_add.php", CouponsHandler::comment);
        StubServer.api("flzx/cmt_lst.php", CouponsHandler::comments);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static JsonObject coupon(State s, Object id) throws Fail {
        JsonObject w = s.byId("welfare", id);
        if (w == null) throw Fail.of("优惠券不存在");
        return w;
    }

    /** The user's coupon of catalog entry pid: the unused one, else the latest. */
    private static JsonObject held(State s, long uid, String pid) {
        JsonObject last = null;
        for (JsonObject m : s.table("myWelfare")) {
            if (State.l(m, "uid") != uid || !State.s(m, "pid").equals(pid)) continue;
            if (State.i(m, "ste") == 1) return m;
            last = m;
        }
        return last;
    }

    private static int claimed(State s, String pid) {
        int n = 0;
        for (JsonObject m : s.table("myWelfare")) if (State.s(m, "pid").equals(pid)) n++;
        return n;
    }

    /** A redeem code the user holds for pid (hx_dhm.php), not yet used. */
    private static JsonObject redeemed(State s, long uid, String pid) {
        for (JsonObject r : s.table("redeems")) {
            if (State.l(r, "uid") == uid && State.s(r, "pid").equals(pid) && !State.flag(r, "_used")) return r;
        }
        return null;
    }

    /**
     * CouponsBean.ListBean / CouponsDetailsBean: catalog entry w as the user sees it. ste 0 not
     * held, 1 held and unused, 2 used, 3 expired; myid the user's coupon.
     */
    private static JsonObject view(State s, JsonObject w, long uid, JsonObject mine) {
        JsonObject o = State.pub(w);
        String pid = State.s(w, "id");
        if (mine == null && uid != 0) mine = held(s, uid, pid);
        boolean expired = State.s(w, "dte").compareTo(today()) < 0;
        int ste = mine == null ? (expired ? 3 : 0) : State.i(mine, "ste") == 2 ? 2 : expired ? 3 : 1;
        o.addProperty("ste", ste);
        o.addProperty("myid", mine == null ? 0 : State.i(mine, "id"));
        o.addProperty("has_pj", mine != null && State.flag(mine, "_rated") ? 1 : 0);
        o.addProperty("cnu", claimed(s, pid));
        long days = 0;
        try {
            days = (new SimpleDateFormat("yyyy-MM-dd").parse(State.s(w, "dte")).getTime() - System.currentTimeMillis()) / 86400000L;
        } catch (java.text.ParseException ignored) {
        }
        o.addProperty("dueSoon", ste <= 1 && !expired && days < 3 ? 1 : 0);
        o.addProperty("isNew", State.now() - State.l(w, "_created") < 7 * 86400L ? 1 : 0);
        JsonObject r = uid == 0 ? null : redeemed(s, uid, pid);
        o.addProperty("redeemCodeSta", r == null ? 0 : 2);
        o.addProperty("newPrice", r == null ? 0 : State.d(r, "price"));
        return o;
    }

    private static long uid(Call c) {
        JsonObject u = c.userOrNull();
        return u == null ? 0 : State.l(u, "id");
    }

    private static JsonObject page(int pge, List<JsonObject> rows, List<JsonObject> views) {
        JsonObject o = new JsonObject();
        o.addProperty("page", pge);
        o.addProperty("cnt", rows.size());
        JsonArray a = new JsonArray();
        for (JsonObject v : views) a.add(v);
        o.add("list", a);
        return o;
    }

    /** CouponsBean: the coupons of category pid (0: all) still on offer. */
    private static Object list(Call c) {
        long uid = uid(c);
        String pid = c.str("pid", "0");
        int pge = c.num("pge", 1);
        List<JsonObject> rows = new ArrayList<>(), views = new ArrayList<>();
        for (JsonObject w : c.state.table("welfare")) {
            if ((pid.equals("0") || State.s(w, "pid").equals(pid)) && State.s(w, "dte").compareTo(today()) >= 0) rows.add(w);
        }
        rows.sort(Comparator.comparing((JsonObject w) -> State.s(w, "odr")));
        for (JsonObject w : State.page(rows, pge)) views.add(view(c.state, w, uid, null));
        return page(pge, rows, views);
    }

    /** CouponsBean: the caller's coupons in state ste (1 unused, 2 used, 3 expired); id is the caller's coupon, pid the catalog entry. */
    private static Object mine(Call c) throws Fail {
        long uid = State.l(c.user(), "id");
        int ste = c.num("ste", 1), pge = c.num("pge", 1);
        List<JsonObject> rows = new ArrayList<>(), views = new ArrayList<>();
        for (JsonObject m : c.state.table("myWelfare")) {
            JsonObject w = c.state.byId("welfare", State.s(m, "pid"));
            if (State.l(m, "uid") == uid && w != null && State.i(view(c.state, w, uid, m), "ste") == ste) rows.add(m);
        }
        rows.sort(Comparator.comparingLong((JsonObject m) -> State.l(m, "dte")).reversed());
        for (JsonObject m : State.page(rows, pge)) {
            JsonObject v = view(c.state, c.state.byId("welfare", State.s(m, "pid")), uid, m);
            v.add("id", m.get("id"));
            v.add("pid", m.get("pid"));
            views.add(v);
        }
        return page(pge, rows, views);
    }

    /**
     * CouponsDetailsBean. With id: the catalog entry as the caller sees it (a redeem code in cod
     * shows its price). Without id: the coupon whose verification code is cod, for its merchant.
     */
    private static Object details(Call c) throws Fail {
        int id = c.num("id", 0);
        String cod = c.str("cod", "").trim();
        if (id > 0) {
            JsonObject o = view(c.state, coupon(c.state, id), uid(c), null);
            JsonObject w = c.state.byId("welfare", id);
            if (!cod.isEmpty() && w.has("_codes") && w.getAsJsonObject("_codes").has(cod) && !usedCode(c.state, cod)) {
                o.addProperty("redeemCodeSta", 2);
                o.add("newPrice", w.getAsJsonObject("_codes").get(cod));
            }
            return o;
        }
        JsonObject m = byCode(c, cod);
        return view(c.state, c.state.byId("welfare", State.s(m, "pid")), State.l(m, "uid"), m);
    }

    /** The user's coupon with verification code cod, which only its merchant's staff may look up. */
    private static JsonObject byCode(Call c, String cod) throws Fail {
        long uid = State.l(c.user(), "id");
        JsonObject m = cod.isEmpty() ? null : c.state.find("myWelfare", "cod", cod);
        if (m == null) throw Fail.of("核销码无效");
        JsonObject w = c.state.byId("welfare", State.s(m, "pid"));
        JsonArray staff = w.has("_staff") ? w.getAsJsonArray("_staff") : new JsonArray();
        if (!staff.contains(new JsonPrimitive(uid))) throw Fail.of("您不是该商户的核销员");
        return m;
    }

    private static boolean usedCode(State s, String cod) {
        return s.find("redeems", "cod", cod) != null;
    }

    /** What the caller pays for catalog entry pid (its price, or a redeemed code's); refuses what can't be had. */
    static double price(State s, JsonObject u, String pid) throws Fail {
        JsonObject w = coupon(s, pid);
        long uid = State.l(u, "id");
        JsonObject v = view(s, w, uid, null);
        if (State.i(v, "ste") == 1) throw Fail.of("您已领取该优惠券");
        if (State.i(v, "ste") == 3 || State.s(w, "dts").compareTo(today()) > 0) throw Fail.of("优惠券不在领取时间内");
        if (State.i(v, "cnu") >= State.i(w, "cnt")) throw Fail.of("优惠券已抢光");
        JsonObject r = redeemed(s, uid, pid);
        return r != null ? State.d(r, "price") : State.d(w, "prs");
    }

    /** Gives the user a coupon of catalog entry pid (claimed or paid); uses up a redeemed code. */
    static JsonObject give(State s, long uid, String pid) {
        JsonObject r = redeemed(s, uid, pid);
        if (r != null) r.addProperty("_used", true);
        JsonObject m = new JsonObject();
        m.addProperty("uid", uid);
        m.addProperty("pid", Integer.parseInt(pid));
        m.addProperty("ste", 1);
        m.addProperty("cod", "");
        m.addProperty("dte", State.now());
        return s.add("myWelfare", m);
    }

    /** Claims a free coupon (price 0, or 0 through a redeem code). */
    private static Object claim(Call c) throws Fail {
        JsonObject u = c.user();
        String pid = c.req("id", "缺少优惠券");
        if (price(c.state, u, pid) > 0) throw Fail.of("该优惠券需购买");
        return State.pub(give(c.state, State.l(u, "id"), pid));
    }

    /** VerificationCodeBean {id, cod}: the code a merchant verifies for the caller's unused coupon id. */
    private static Object code(Call c) throws Fail {
        long uid = State.l(c.user(), "id");
        JsonObject m = c.state.byId("myWelfare", c.req("id", "缺少优惠券"));
        if (m == null || State.l(m, "uid") != uid) throw Fail.of("优惠券不存在");
        JsonObject w = c.state.byId("welfare", State.s(m, "pid"));
        if (State.i(view(c.state, w, uid, m), "ste") != 1) throw Fail.of("该优惠券不可核销");
        if (State.s(m, "cod").isEmpty()) {
            String cod;
            do cod = "YHQ_" + State.random(12); while (c.state.find("myWelfare", "cod", cod) != null); // YHQ_: how the scanner knows a coupon
            m.addProperty("cod", cod);
        }
        return codeBean(m, w);
    }

    private static JsonObject codeBean(JsonObject m, JsonObject w) {
        JsonObject o = new JsonObject();
        o.add("id", m.get("id"));
        o.add("cod", m.get("cod"));
        o.add("nme", w.get("nme"));
        o.add("ste", m.get("ste"));
        return o;
    }

    /** The merchant's staff verifies (uses up) the coupon with code cod. */
    private static Object verify(Call c) throws Fail {
        JsonObject m = byCode(c, c.req("cod", "请输入核销码"));
        JsonObject w = c.state.byId("welfare", State.s(m, "pid"));
        if (State.i(view(c.state, w, State.l(m, "uid"), m), "ste") != 1) throw Fail.of("该优惠券已使用或已失效");
        m.addProperty("ste", 2);
        m.addProperty("_used", State.now());
        return codeBean(m, w);
    }

    /** A redeem code of catalog entry pid: the caller may then claim or buy it at the code's price. */
    private static Object redeem(Call c) throws Fail {
        long uid = State.l(c.user(), "id");
        String cod = c.req("cod", "请输入兑换码");
        JsonObject w = coupon(c.state, c.num("pid", 0));
        if (!w.has("_codes") || !w.getAsJsonObject("_codes").has(cod) || usedCode(c.state, cod)) throw Fail.of("兑换码无效");
        JsonObject r = new JsonObject();
        r.addProperty("uid", uid);
        r.add("pid", w.get("id"));
        r.addProperty("cod", cod);
        r.add("price", w.getAsJsonObject("_codes").get(cod));
        c.state.add("redeems", r);
        JsonObject o = new JsonObject();
        o.add("id", w.get("id"));
        o.addProperty("cod", cod);
        o.add("newPrice", r.get("price"));
        return o;
    }

    /** Rates catalog entry id once, after the caller's coupon of it was used. */
    private static Object comment(Call c) throws Fail {
        JsonObject u = c.user();
        String pid = c.req("id", "缺少优惠券");
        JsonObject m = held(c.state, State.l(u, "id"), pid);
        if (m == null || State.i(m, "ste") != 2) throw Fail.of("核销后才能评价");
        if (State.flag(m, "_rated")) throw Fail.of("您已评价过");
        int fen = c.num("fen", 0);
        if (fen < 1 || fen > 5) throw Fail.of("请评分");
        JsonObject k = new JsonObject();
        k.addProperty("pid", pid);
        k.add("uid", u.get("id"));
        k.addProperty("fen", fen);
        k.addProperty("cmt", c.req("cmt", "说点什么吧..."));
        k.addProperty("dte", State.now());
        c.state.add("welfareComments", k);
        m.addProperty("_rated", true);
        return State.pub(k);
    }

    /** CouponComment {cnt, list: [{cmt, fen, dte, head_url, nickname}]}, newest first. */
    private static Object comments(Call c) {
        String pid = c.str("id", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject k : c.state.table("welfareComments")) if (State.s(k, "pid").equals(pid)) rows.add(k);
        rows.sort(Comparator.comparingLong((JsonObject k) -> State.l(k, "dte")).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject k : State.page(rows, c.num("pge", 1))) {
            JsonObject u = c.state.byId("users", State.l(k, "uid"));
            JsonObject o = new JsonObject();
            for (String f : new String[]{"id", "cmt", "fen", "dte"}) o.add(f, k.get(f));
            o.addProperty("nickname", u == null ? "" : State.s(u, "name"));
            o.addProperty("head_url", u == null ? "" : State.s(u, "avatar"));
            a.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("cnt", rows.size());
        o.add("list", a);
        return o;
    }
}
