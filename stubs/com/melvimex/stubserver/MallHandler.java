// Stands in for the app's HTTP server: the endpoints of mall/service/MallService.kt (home, goods and
// categories, flash sales, cart, orders from the cart, balance payments, evaluations, delivery
// addresses, pickup points, houses, help pages). Its order list, order details, order deletion,
// gbl/order.php and lock/token.php are UserHandler's and LockHandler's; mall/tgs_join.php is
// GroupHandler's and user/zfmm_inf.php RedPacketHandler's.
package com.melvimex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

final class MallHandler {

    static void register() {
        StubServer.api("mall/index.php", MallHandler::home);
        StubServer.api("mall/param.php", c -> {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"wit", "szsx", "jcyf"}) o.add(k, c.state.config.get(k));
            return o;
        });
        StubServer.api("mall/details.php", MallHandler::details);
        StubServer.api("mall/qg_banner.php", c -> banners(c.state, "qg"));
        StubServer.api("mall/qg_list.php", MallHandler::flashSales);
        StubServer.api("mall/list.php", MallHandler::goodsList);
        StubServer.api("mall/class.php", c -> {
            JsonObject o = new JsonObject();
            o.add("list", State.array(c.state.table("categories")));
            return o;
        });
        StubServer.api("mall/notice.php", c -> State.array(c.state.table("mallNotices")));
        StubServer.api("mall/order.php", MallHandler::order);
        StubServer.api("mall/yhq_lst.php", MallHandler::coupons);
        StubServer.api("mall/gwc_add.php", MallHandler::cartAdd);
        StubServer.api("mall/gwc_mod_cnt.php", MallHandler::cartCount);
        StubServer.api("mall/gwc_mod_ztd.php", MallHandler::cartPickup);
        StubServer.api("mall/gwc_del.php", MallHandler::cartDelete);
        StubServer.api("mall/gwc_list.php", MallHandler::cart);
        StubServer.api("mall/ztd.php", MallHandler::pickupPoints);
        StubServer.api("mall/adr_list.php", c -> addresses(c, State.l(c.user(), "id")));
        StubServer.api("mall/adr_add.php", c -> address(c, null));
        StubServer.api("mall/adr_mod.php", c -> address(c, myAddress(c)));
        StubServer.api("mall/adr_del.php", MallHandler::addressDelete);
        StubServer.api("mall/cmt_add.php", MallHandler::evaluate);
        StubServer.api("gbl/buy.php", MallHandler::payBalance);
        StubServer.api("lock/adr_list.php", c -> houses(c.state, State.l(c.user(), "id")));
        StubServer.api("lock/adr_add.php", c -> house(c, null));
        StubServer.api("lock/adr_mod.php", c -> house(c, myHouse(c)));
        StubServer.api("lock/adr_del.php", MallHandler::houseDelete);
        StubServer.api("lock/adr_cge.php", MallHandler::houseDefault);
        StubServer.api("lock/adr_psh.php", c -> {
            JsonObject h = myHouse(c);
            h.addProperty("psh", c.num("psh", 0) == 1 ? 1 : 0);
            return State.pub(h);
        });
        StubServer.api("lock/xqs_list.php", MallHandler::villages);
        StubServer.api("else/help.php", c -> page(c.state, "helpHtml"));
        StubServer.api("else/wyjz.php", c -> page(c.state, "propertyHtml"));
    }

    private static JsonObject page(State s, String key) {
        JsonObject o = new JsonObject();
        o.add("cmt", s.config.get(key));
        return o;
    }

    // ----- goods -----

    static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static long time(JsonObject g, String k) {
        try {
            return TIME.parse(State.s(g, k)).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    static JsonObject goods(State s, Object id) throws Fail {
        JsonObject g = s.byId("goods", id);
        if (g == null || State.flag(g, "_off")) throw Fail.of("商品不存在或已下架");
        return g;
    }

    private static String firstImage(JsonObject g) {
        return State.s(g, "img").split(",")[0];
    }

    /** GoodsItem (list.php) and PanicBuyingBean.ItemBean (flash sales, home): one row of goods. */
    private static JsonObject item(JsonObject g) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "pid", "name", "tpe", "current_price", "original_price", "cnt", "sold",
                "psfs", "time_start", "time_end"}) {
            o.add(k, g.get(k));
        }
        o.add("monthly_sale", g.get("mon"));
        o.add("only_left", g.get("left"));
        o.addProperty("img", firstImage(g));
        o.addProperty("sld", String.valueOf(State.i(g, "sold")));
        o.add("fee", g.get("current_price"));
        return o;
    }

    /** GoodDetailBean: a one-element list (img: all images, comma-separated). */
    private static Object details(Call c) throws Fail {
        JsonObject g = goods(c.state, c.req("id", "缺少商品"));
        JsonObject o = State.pub(g);
        o.add("monthly_sale", g.get("mon"));
        o.add("only_left", g.get("left"));
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    private static JsonArray banners(State s, String pos) {
        JsonArray a = new JsonArray();
        for (JsonObject b : s.table("banners")) if (State.s(b, "_pos").equals(pos)) a.add(State.pub(b));
        return a;
    }

    /** MallHome: the home banners and the three hot goods. */
    private static Object home(Call c) {
        List<JsonObject> hot = new ArrayList<>();
        for (JsonObject g : c.state.table("goods")) if (State.i(g, "hot") == 1 && !State.flag(g, "_off")) hot.add(g);
        hot.sort(Comparator.comparingInt((JsonObject g) -> State.i(g, "sold")).reversed());
        JsonArray goods = new JsonArray();
        for (JsonObject g : hot.subList(0, Math.min(3, hot.size()))) goods.add(item(g));
        JsonObject o = new JsonObject();
        o.add("goods", goods);
        o.add("banner", banners(c.state, "home"));
        return o;
    }

    /** PanicBuyingBean {goods}: flash-sale goods on sale now (tpe 0) or still to come (tpe 1), 10 a page. */
    private static Object flashSales(Call c) {
        int tpe = c.num("tpe", 0);
        long now = State.now();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : c.state.table("goods")) {
            if (State.i(g, "tpe") != 1 || State.flag(g, "_off") || time(g, "time_end") <= now) continue;
            if ((time(g, "time_start") > now) == (tpe == 1)) rows.add(g);
        }
        rows.sort(Comparator.comparingLong(g -> time(g, tpe == 1 ? "time_start" : "time_end")));
        JsonArray a = new JsonArray();
        for (JsonObject g : State.page(rows, c.num("page", 1))) a.add(item(g));
        JsonObject o = new JsonObject();
        o.add("goods", a);
        return o;
    }

    /** GoodsItem list of category pid (empty or 0: all); itg 1 = only goods that may be sold in a group-buy. */
    private static Object goodsList(Call c) {
        String pid = c.str("pid", "");
        boolean group = c.num("itg", 0) == 1;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : c.state.table("goods")) {
            if (State.flag(g, "_off") || State.i(g, "tpe") != 0 || group && State.i(g, "tgs") != 1) continue;
            if (pid.isEmpty() || pid.equals("0") || State.s(g, "pid").equals(pid)) rows.add(g);
        }
        JsonArray a = new JsonArray();
        for (JsonObject g : State.page(rows, c.num("page", 1))) a.add(item(g));
        return a;
    }

    // ----- cart -----

    private static JsonObject pickup(State s, String ztid) throws Fail {
        JsonObject p = s.byId("pickupPoints", ztid);
        if (p == null) throw Fail.of("请选择自提点");
        return p;
    }

    /** Adds cnt of goods pid; the same goods, delivery and pickup point add up in one row. */
    private static Object cartAdd(Call c) throws Fail {
        long uid = State.l(c.user(), "id");
        JsonObject g = goods(c.state, c.req("pid", "缺少商品"));
        int cnt = c.num("cnt", 0), psfs = c.num("psfs", 0);
        if (cnt <= 0) throw Fail.of("数量不正确");
        String ztid = "";
        if (psfs == 1) {
            ztid = State.s(pickup(c.state, c.req("ztid", "请选择自提点")), "id");
            if (c.str("ztsj", "").trim().isEmpty()) throw Fail.of("请选择自提时间");
            if (!c.str("thhm", "").matches("1\\d{10}")) throw Fail.of("请填写正确的手机号");
        }
        JsonObject row = null;
        for (JsonObject r : c.state.table("cart")) {
            if (State.l(r, "uid") == uid && State.s(r, "pid").equals(State.s(g, "id")) && State.i(r, "psfs") == psfs
                    && State.s(r, "ztid").equals(ztid)) row = r;
        }
        if (row == null) {
            row = new JsonObject();
            row.addProperty("uid", uid);
            row.add("pid", g.get("id"));
            row.addProperty("psfs", psfs);
            row.addProperty("ztid", ztid);
            row.addProperty("cnt", 0);
            c.state.add("cart", row);
        }
        if (State.i(row, "cnt") + cnt > State.i(g, "left")) throw Fail.of("库存不足");
        row.addProperty("cnt", State.i(row, "cnt") + cnt);
        row.addProperty("ztsj", c.str("ztsj", ""));
        row.addProperty("thhm", c.str("thhm", ""));
        return State.pub(row);
    }

    private static JsonObject cartRow(Call c, long uid, String id) throws Fail {
        JsonObject r = c.state.byId("cart", id.trim());
        if (r == null || State.l(r, "uid") != uid) throw Fail.of("购物车中没有此商品");
        return r;
    }

    private static Object cartCount(Call c) throws Fail {
        JsonObject r = cartRow(c, State.l(c.user(), "id"), c.req("id", "缺少购物车条目"));
        int cnt = c.num("cnt", 0);
        if (cnt <= 0) throw Fail.of("数量不正确");
        if (cnt > State.i(goods(c.state, State.s(r, "pid")), "left")) throw Fail.of("库存不足");
        r.addProperty("cnt", cnt);
        return State.pub(r);
    }

    private static Object cartPickup(Call c) throws Fail {
        JsonObject r = cartRow(c, State.l(c.user(), "id"), c.req("id", "缺少购物车条目"));
        r.add("ztid", pickup(c.state, c.req("ztid", "请选择自提点")).get("id"));
        r.addProperty("psfs", 1);
        r.addProperty("ztsj", c.str("ztsj", ""));
        r.addProperty("thhm", c.str("thhm", ""));
        return State.pub(r);
    }

    /** id: one cart row or several joined by ",". */
    private static Object cartDelete(Call c) throws Fail {
        long uid = State.l(c.user(), "id");
        List<JsonObject> rows = new ArrayList<>();
        for (String id : c.req("id", "请选择要删除的商品").split(",")) if (!id.trim().isEmpty()) rows.add(cartRow(c, uid, id));
        c.state.table("cart").removeAll(rows);
        return new JsonObject();
    }

    /** ChartItemDate: a cart row with its goods and pickup point. */
    private static JsonObject cartItem(State s, JsonObject r) {
        JsonObject g = s.byId("goods", State.s(r, "pid")), p = s.byId("pickupPoints", State.s(r, "ztid"));
        JsonObject o = new JsonObject();
        o.addProperty("id", State.s(r, "id"));
        o.addProperty("good_id", State.s(g, "id"));
        o.add("pid", g.get("pid"));
        for (String k : new String[]{"name", "guige"}) o.add(k, g.get(k));
        o.addProperty("img", firstImage(g));
        o.addProperty("current_price", State.s(g, "current_price"));
        o.addProperty("original_price", State.s(g, "original_price"));
        o.addProperty("wit", State.s(g, "wit"));
        for (String k : new String[]{"cnt", "psfs", "ztsj", "thhm"}) o.add(k, r.get(k));
        o.addProperty("ztid", State.i(r, "ztid"));
        o.addProperty("ztd_nme", p == null ? "" : State.s(p, "nme"));
        o.addProperty("ztd_adr", p == null ? "" : State.s(p, "adr"));
        o.addProperty("is_invalid", State.flag(g, "_off") || State.i(g, "left") < State.i(r, "cnt") ? 1 : 0);
        return o;
    }

    /** AllChartDate: flash-sale goods (xs_goods) and shop goods (shop_goods). */
    private static Object cart(Call c) throws Fail {
        long uid = State.l(c.user(), "id");
        JsonArray shop = new JsonArray(), flash = new JsonArray();
        if (c.num("pge", 1) <= 1) {
            for (JsonObject r : c.state.table("cart")) {
                if (State.l(r, "uid") != uid) continue;
                (State.i(c.state.byId("goods", State.s(r, "pid")), "tpe") == 1 ? flash : shop).add(cartItem(c.state, r));
            }
        }
        JsonObject o = new JsonObject();
        o.add("shop_goods", shop);
        o.add("xs_goods", flash);
        return o;
    }

    /** ZtItemBean: the pickup points of goods id (all when it names none). */
    private static Object pickupPoints(Call c) throws Fail {
        JsonObject g = goods(c.state, c.req("id", "缺少商品"));
        JsonArray only = g.has("ztd") ? g.getAsJsonArray("ztd") : new JsonArray();
        JsonArray a = new JsonArray();
        for (JsonObject p : c.state.table("pickupPoints")) {
            if (only.size() == 0 || only.contains(p.get("id"))) a.add(State.pub(p));
        }
        return a;
    }

    // ----- orders -----

    /**
     * OrderResult {oid}. cmt: Base64 of Tools.getCmt's JSON; ids: the cart rows ordered (an item
     * without good_id was bought at once and its id is the goods id). Prices are the server's; fee
     * must be the goods plus the freight less the coupon.
     */
    private static Object order(Call c) throws Fail {
        JsonObject u = c.user();
        long uid = State.l(u, "id");
        JsonObject cmt;
        try {
            cmt = JsonParser.parseString(new String(Base64.getDecoder().decode(c.req("cmt", "订单内容为空")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw Fail.of("订单内容格式错误");
        }
        JsonArray items = cmt.has("goods") && cmt.get("goods").isJsonArray() ? cmt.getAsJsonArray("goods") : new JsonArray();
        if (items.size() == 0) throw Fail.of("暂时没有下单的商品");
        String[] ids = c.str("ids", "").split(",");
        List<JsonObject> cartRows = new ArrayList<>(), bought = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        boolean express = false;
        for (int n = 0; n < items.size(); n++) {
            JsonObject it = items.get(n).getAsJsonObject();
            String goodId = it.has("good_id") && !it.get("good_id").isJsonNull() ? it.get("good_id").getAsString() : "";
            if (goodId.isEmpty() && n < ids.length) {
                goodId = ids[n].trim();
                it.addProperty("good_id", goodId);
            } else if (n < ids.length && !ids[n].trim().isEmpty()) {
                JsonObject r = cartRow(c, uid, ids[n]);
                if (!State.s(r, "pid").equals(goodId)) throw Fail.of("购物车已变化，请刷新后重试");
                cartRows.add(r);
            }
            JsonObject g = goods(c.state, goodId);
            int cnt = it.has("cnt") ? it.get("cnt").getAsInt() : 0;
            if (cnt <= 0) throw Fail.of("数量不正确");
            if (cnt > State.i(g, "left")) throw Fail.of(State.s(g, "name") + " 库存不足");
            if (State.i(g, "tpe") == 1 && time(g, "time_start") > State.now()) throw Fail.of(State.s(g, "name") + " 尚未开抢");
            it.addProperty("current_price", State.d(g, "current_price"));
            express |= State.i(it, "psfs") == 0;
            bought.add(g);
            counts.add(cnt);
        }
        if (express && !(cmt.has("address") && cmt.get("address").isJsonObject())) throw Fail.of("请选择快递地址");
        double total = 0;
        for (int n = 0; n < bought.size(); n++) total += State.d(bought.get(n), "current_price") * counts.get(n);
        double freight = State.d(cmt, "freight"), discount = 0;
        if (freight != 0 && Math.abs(freight - State.d(c.state.config, "jcyf")) > 0.005) throw Fail.of("运费有误");
        JsonObject coupon = null;
        String yhq = c.str("yhq", "").trim();
        if (!yhq.isEmpty()) {
            coupon = c.state.byId("coupons", yhq);
            if (coupon == null || State.l(coupon, "uid") != uid || State.i(coupon, "ste") != 0 || expired(coupon)) {
                throw Fail.of("优惠券不可用");
            }
            if (applicable(c.state, coupon, bought, counts) <= State.d(coupon, "cnt")) throw Fail.of("未满足优惠券使用条件");
            discount = "1".equals(State.s(coupon, "tpe"))
                    ? Math.ceil((total + freight) * (1 - State.d(coupon, "fee")) * 100 - 1e-6) / 100
                    : State.d(coupon, "fee");
        }
        double fee = c.dbl("fee", -1), due = Math.max(0, Math.round((total + freight - discount) * 100) / 100.0);
        if (Math.abs(fee - due) > 0.02) throw Fail.of("订单金额有误，应付" + due);
        for (int n = 0; n < bought.size(); n++) {
            JsonObject g = bought.get(n);
            g.addProperty("left", State.i(g, "left") - counts.get(n));
            g.addProperty("sold", State.i(g, "sold") + counts.get(n));
            g.addProperty("mon", State.i(g, "mon") + counts.get(n));
        }
        c.state.table("cart").removeAll(cartRows);
        if (coupon != null) coupon.addProperty("ste", 1);
        cmt.addProperty("discount", discount);
        return newOrder(c.state, uid, due, yhq, cmt);
    }

    /** Records an unpaid shop order (ste 0); OrderResult {oid} and BaseResult's order_id. */
    static JsonObject newOrder(State s, long uid, double fee, String yhq, JsonObject cmt) {
        JsonObject o = new JsonObject();
        long id = Math.max(s.nextId("orders"), 23111401L);
        o.addProperty("id", String.valueOf(id));
        o.addProperty("uid", uid);
        o.addProperty("tpe", 1);
        o.addProperty("ste", 0);
        o.addProperty("dte", State.now());
        o.addProperty("fee", fee);
        o.addProperty("yhq", yhq);
        o.addProperty("chn", "");
        o.addProperty("cmt", Base64.getEncoder().encodeToString(cmt.toString().getBytes(StandardCharsets.UTF_8)));
        s.add("orders", o);
        JsonObject r = new JsonObject();
        r.addProperty("oid", String.valueOf(id));
        r.addProperty("id", id);
        r.addProperty("order_id", id);
        r.addProperty("fee", fee);
        return r;
    }

    /** A cancelled order gives back what it took: its group-buy copies, or its goods' stock. */
    static void cancelled(State s, JsonObject order) {
        JsonObject sale = s.byId("groupSales", State.s(order, "_group"));
        if (sale != null) {
            JsonArray joins = sale.getAsJsonArray("joins");
            for (int n = joins.size() - 1; n >= 0; n--) {
                if (State.s(joins.get(n).getAsJsonObject(), "oid").equals(State.s(order, "id"))) joins.remove(n);
            }
            return;
        }
        for (JsonElement e : orderGoods(order).getAsJsonArray("goods")) {
            JsonObject it = e.getAsJsonObject(), g = s.byId("goods", State.s(it, "good_id"));
            if (g == null) continue;
            g.addProperty("left", State.i(g, "left") + State.i(it, "cnt"));
            g.addProperty("sold", Math.max(0, State.i(g, "sold") - State.i(it, "cnt")));
        }
    }

    /** The order's goods (cmt decoded). */
    static JsonObject orderGoods(JsonObject order) {
        return JsonParser.parseString(new String(Base64.getDecoder().decode(State.s(order, "cmt")), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    private static boolean expired(JsonObject coupon) {
        return State.s(coupon, "dte").compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())) < 0;
    }

    /** The amount a coupon counts against: syt 0 goods syi, 1 category syi, 2 everything. */
    private static double applicable(State s, JsonObject coupon, List<JsonObject> goods, List<Integer> counts) {
        double sum = 0;
        int syt = State.i(coupon, "syt");
        for (int n = 0; n < goods.size(); n++) {
            JsonObject g = goods.get(n);
            String key = syt == 0 ? State.s(g, "id") : State.s(g, "pid");
            if (syt == 2 || key.equals(State.s(coupon, "syi"))) sum += State.d(g, "current_price") * counts.get(n);
        }
        return sum;
    }

    /** CouponBean {page, list}: ste "0" the caller's usable coupons (fee: the amount they would count against), "1" used or expired. */
    private static Object coupons(Call c) throws Fail {
        long uid = State.l(c.user(), "id");
        boolean usable = c.str("ste", "0").trim().equals("0");
        double fee = c.dbl("fee", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject k : c.state.table("coupons")) {
            if (State.l(k, "uid") != uid) continue;
            boolean ok = State.i(k, "ste") == 0 && !expired(k);
            if (ok == usable && (!usable || fee <= 0 || State.i(k, "syt") != 2 || fee > State.d(k, "cnt"))) rows.add(k);
        }
        int pge = c.num("pge", 1);
        JsonArray a = new JsonArray();
        for (JsonObject k : State.page(rows, pge)) {
            JsonObject o = State.pub(k);
            o.addProperty("id", State.s(k, "id"));
            o.addProperty("ste", usable ? 0 : 1);
            a.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("page", pge);
        o.add("list", a);
        return o;
    }

    /**
     * Pays from the balance with the pay password: tpe 21 a shop order (pmt its id, ste 0 → 1),
     * 71 a welfare coupon (pmt its id). The server's own price is charged.
     */
    private static Object payBalance(Call c) throws Fail {
        JsonObject u = c.user();
        long uid = State.l(u, "id");
        int tpe = c.num("tpe", 0);
        String pmt = c.req("pmt", "缺少订单号");
        checkPayPassword(u, c.str("zfmm", ""));
        JsonObject order = null;
        double fee;
        if (tpe == 21) {
            order = UserHandler.myOrder(c, "pmt");
            if (State.i(order, "ste") != 0) throw Fail.of("订单已支付或已关闭");
            fee = State.d(order, "fee");
        } else if (tpe == 71) {
            fee = CouponsHandler.price(c.state, u, pmt);
        } else {
            throw Fail.of("不支持的支付类型");
        }
        charge(u, fee);
        if (order != null) {
            order.addProperty("ste", 1);
            order.addProperty("chn", "2");
        } else {
            CouponsHandler.give(c.state, uid, pmt);
        }
        UserHandler.bill(c.state, uid, tpe, pmt, fee);
        return CommHandler.result(0, "", "", 1);
    }

    static void checkPayPassword(JsonObject u, String pwd) throws Fail {
        if (State.s(u, "_payPass").isEmpty()) throw Fail.of("请先设置支付密码");
        if (!State.s(u, "_payPass").equals(pwd)) throw Fail.of("支付密码错误");
    }

    /** Takes fee from the user's balance. */
    static void charge(JsonObject u, double fee) throws Fail {
        if (fee < 0) throw Fail.of("金额不正确");
        if (State.d(u, "balance") + 1e-9 < fee) throw Fail.of("余额不足");
        u.addProperty("balance", Math.round((State.d(u, "balance") - fee) * 100) / 100.0);
    }

    static void credit(JsonObject u, double fee) {
        u.addProperty("balance", Math.round((State.d(u, "balance") + fee) * 100) / 100.0);
    }

    /** One evaluation per goods of a received order (ste 3): fen 1..5, img a JSON list of URLs. */
    private static Object evaluate(Call c) throws Fail {
        long uid = State.l(c.user(), "id");
        JsonObject order = UserHandler.myOrder(c, "oid");
        if (State.i(order, "ste") != 3) throw Fail.of("确认收货后才能评价");
        String sid = c.req("sid", "缺少商品");
        JsonArray goods = orderGoods(order).getAsJsonArray("goods");
        boolean inOrder = false;
        for (JsonElement g : goods) inOrder |= sid.equals(State.s(g.getAsJsonObject(), "good_id"));
        if (!inOrder) throw Fail.of("订单中没有此商品");
        int fen = c.num("fen", 0);
        if (fen < 1 || fen > 5) throw Fail.of("请为商品评分");
        JsonArray img;
        try {
            img = JsonParser.parseString(c.str("img", "[]").isEmpty() ? "[]" : c.str("img")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw Fail.of("图片格式错误");
        }
        int done = 0;
        for (JsonObject e : c.state.table("evaluations")) {
            if (!State.s(e, "oid").equals(State.s(order, "id"))) continue;
            if (State.s(e, "sid").equals(sid)) throw Fail.of("该商品已评价");
            done++;
        }
        JsonObject e = new JsonObject();
        e.addProperty("sid", sid);
        e.addProperty("oid", State.s(order, "id"));
        e.addProperty("aid", uid);
        e.addProperty("fen", fen);
        e.addProperty("cmt", c.str("cmt", ""));
        e.add("img", img);
        e.addProperty("dte", State.now());
        c.state.add("evaluations", e);
        if (done + 1 >= goods.size()) order.addProperty("_evaluated", true);
        return State.pub(e);
    }

    // ----- delivery addresses -----

    /** AddressListBean: the caller's addresses, the default one (flg 1) first. */
    private static JsonArray addresses(Call c, long uid) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : c.state.table("addresses")) if (State.l(a, "uid") == uid) rows.add(a);
        rows.sort(Comparator.comparingInt((JsonObject a) -> State.i(a, "flg")).reversed());
        return State.array(State.page(rows, c.num("pge", 1)));
    }

    private static JsonObject myAddress(Call c) throws Fail {
        JsonObject a = c.state.byId("addresses", c.req("id", "缺少地址"));
        if (a == null || State.l(a, "uid") != State.l(c.user(), "id")) throw Fail.of("地址不存在");
        return a;
    }

    private static Object address(Call c, JsonObject a) throws Fail {
        long uid = State.l(c.user(), "id");
        String nme = c.req("nme", "请输入收货人"), phe = c.req("phe", "请输入手机号"), adr = c.req("adr", "请输入详细地址");
        if (!phe.matches("1\\d{10}")) throw Fail.of("请填写正确的手机号");
        if (a == null) {
            a = new JsonObject();
            a.addProperty("uid", uid);
            boolean first = addresses(c, uid).size() == 0;
            a.addProperty("flg", first ? 1 : 0);
            a.addProperty("aid", "");
            a.addProperty("ssq", "");
            c.state.add("addresses", a);
        }
        a.addProperty("nme", nme);
        a.addProperty("phe", phe);
        a.addProperty("adr", adr);
        a.addProperty("sex", c.str("sex", ""));
        return State.pub(a);
    }

    private static Object addressDelete(Call c) throws Fail {
        JsonObject a = myAddress(c);
        c.state.table("addresses").remove(a);
        if (State.i(a, "flg") == 1) {
            for (JsonObject o : c.state.table("addresses")) {
                if (State.l(o, "uid") == State.l(a, "uid")) {
                    o.addProperty("flg", 1);
                    break;
                }
            }
        }
        return new JsonObject();
    }

    // ----- houses -----

    /** HouseBean: the caller's houses (ste 0 waiting for the property's review, 1 approved). */
    static JsonArray houses(State s, long uid) {
        JsonArray a = new JsonArray();
        for (JsonObject h : s.table("houses")) if (State.l(h, "uid") == uid) a.add(State.pub(h));
        return a;
    }

    private static JsonObject myHouse(Call c) throws Fail {
        JsonObject h = c.state.byId("houses", c.req("id", "缺少房屋"));
        if (h == null || State.l(h, "uid") != State.l(c.user(), "id")) throw Fail.of("房屋不存在");
        return h;
    }

    /** Adds (ste 0, for review) or changes a house; stc is its door StructureDirectory, dev the unit's gate. */
    private static Object house(Call c, JsonObject h) throws Fail {
        long uid = State.l(c.user(), "id");
        String nme = c.req("nme", "请输入户主姓名"), phe = c.req("phe", "请输入手机号"), stc = c.req("stc", "请选择门牌号");
        if (!phe.matches("1\\d{10}")) throw Fail.of("请填写正确的手机号");
        JsonObject door = c.state.find("houseStructures", "StructureDirectory", stc);
        if (door == null || State.i(door, "Attribute") != 4) throw Fail.of("门牌号不存在");
        JsonObject village = c.state.find("houseStructures", "StructureDirectory", stc.split("-")[0]);
        for (JsonObject o : c.state.table("houses")) {
            if (o != h && State.l(o, "uid") == uid && State.s(o, "stc").equals(stc)) throw Fail.of("该房屋已添加");
        }
        if (h == null) {
            h = new JsonObject();
            h.addProperty("uid", uid);
            h.addProperty("def", houses(c.state, uid).size() == 0 ? 1 : 0);
            h.addProperty("pwd", "");
            h.addProperty("end", "");
            h.addProperty("psh", 1);
            c.state.add("houses", h);
        }
        h.add("aid", village.get("StructureID"));
        h.addProperty("adr", c.str("adr", ""));
        h.addProperty("xqt", c.str("xqt", ""));
        h.addProperty("dor", c.str("dor", ""));
        h.addProperty("stc", stc);
        h.addProperty("dev", c.str("dev", ""));
        h.addProperty("nme", nme);
        h.addProperty("phe", phe);
        h.addProperty("dte", new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        h.addProperty("ste", 0);
        return State.pub(h);
    }

    private static Object houseDelete(Call c) throws Fail {
        JsonObject h = myHouse(c);
        c.state.table("houses").remove(h);
        if (State.i(h, "def") == 1) {
            for (JsonObject o : c.state.table("houses")) {
                if (State.l(o, "uid") == State.l(h, "uid")) {
                    o.addProperty("def", 1);
                    break;
                }
            }
        }
        return new JsonObject();
    }

    /** Makes the house the caller's current one (UserInfo.house). */
    private static Object houseDefault(Call c) throws Fail {
        JsonObject h = myHouse(c);
        for (JsonObject o : c.state.table("houses")) if (State.l(o, "uid") == State.l(h, "uid")) o.addProperty("def", 0);
        h.addProperty("def", 1);
        return State.pub(h);
    }

    /** VillageBean {id, nme}: the tenant's communities. */
    private static Object villages(Call c) throws Fail {
        c.user();
        JsonArray a = new JsonArray();
        for (JsonObject s : c.state.table("houseStructures")) {
            if (State.l(s, "ParentStructureID") != 0) continue;
            JsonObject o = new JsonObject();
            o.add("id", s.get("StructureID"));
            o.add("nme", s.get("StructureName"));
            o.add("dir", s.get("StructureDirectory"));
            a.add(o);
        }
        return a;
    }
}
