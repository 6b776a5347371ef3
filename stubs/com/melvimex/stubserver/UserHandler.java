// Stands in for the app's HTTP server: the endpoints of user/service/UserService.kt (profile get
// and set, payment orders, system messages, wallet bills, shop orders, pay password, forgotten
// password, feedback).
package com.melvimex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class UserHandler {

    static void register() {
        StubServer.api("user/info_get.php", c -> c.state.userInfo(c.user(), true, c.str("token")));
        StubServer.api("user/user_info.php", UserHandler::userInfo);
        StubServer.api("user/info_set.php", UserHandler::infoSet);
        StubServer.api("gbl/order.php", UserHandler::payOrder);
        StubServer.api("user/msg_lst.php", UserHandler::messages);
        StubServer.api("gbl/bill_lst.php", UserHandler::bills);
        StubServer.api("mall/order_lst.php", UserHandler::orders);
        StubServer.api("mall/order_qx.php", c -> orderStep(c, 0, 4, "当前订单不能取消"));
        StubServer.api("mall/order_qrsh.php", c -> orderStep(c, 2, 3, "当前订单不能确认收货"));
        StubServer.api("mall/order_del.php", UserHandler::orderDelete);
        StubServer.api("mall/order_details.php", UserHandler::orderDetail);
        StubServer.api("user/zfmm_set.php", UserHandler::payPassword);
        StubServer.api("user/forget_pass.php", UserHandler::forgetPassword);
        StubServer.api("else/feedback.php", UserHandler::feedback);
    }

    private static Object userInfo(Call c) throws Fail {
        JsonObject u = c.state.byId("users", c.lng("id", 0));
        Long tokenUid = c.state.tokens.get(c.str("token", ""));
        boolean own = u != null && tokenUid != null && tokenUid == State.l(u, "id")
                && String.valueOf(tokenUid).equals(c.str("uid"));
        if (u == null || State.flag(u, "_cancelled") && !own) throw Fail.of("用户不存在");
        // A cancelled account reads its own record once more (the app's last step before logging out); then its tokens go.
        if (State.flag(u, "_cancelled")) c.state.tokens.values().removeIf(id -> id == State.l(u, "id"));
        return c.state.userInfo(u, own, own ? c.str("token") : "");
    }

    /** content: JSON of the changed fields, in the app's short names. */
    private static Object infoSet(Call c) throws Fail {
        JsonObject me = c.user(), u = me.deepCopy(); // all fields or none
        JsonObject content;
        try {
            content = JsonParser.parseString(c.req("content", "没有要修改的资料")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw Fail.of("资料格式错误");
        }
        String token = c.str("token");
        for (Map.Entry<String, JsonElement> e : content.entrySet()) {
            JsonElement v = e.getValue();
            String text = v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
            try {
                set(c, me, u, e.getKey(), v, text);
            } catch (RuntimeException x) {
                throw Fail.of("资料格式错误：" + e.getKey());
            }
        }
        for (Map.Entry<String, JsonElement> e : u.entrySet()) me.add(e.getKey(), e.getValue());
        Im.account(me, null);
        return c.state.userInfo(me, true, token);
    }

    /** One field of info_set's content, in the app's short name, onto the draft u. */
    private static void set(Call c, JsonObject me, JsonObject u, String key, JsonElement v, String text) throws Fail {
        switch (key) {
            case "nickname":
                if (text.trim().isEmpty()) throw Fail.of("昵称不能为空");
                u.addProperty("name", text.trim());
                break;
            case "head_url": u.addProperty("avatar", text); break;
            case "eml":
                if (!text.isEmpty() && !text.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw Fail.of("邮箱格式不正确");
                u.addProperty("email", text);
                break;
            case "sex": u.addProperty("gender", v.getAsInt()); break;
            case "cmt": u.addProperty("introduce", text); break;
            case "wxn": u.addProperty("wxNick", text); break;
            case "owx":
                for (JsonObject o : c.state.table("users")) {
                    if (o != me && State.s(o, "_openid").equals(text) && !State.flag(o, "_cancelled")) {
                        throw Fail.of("该微信已绑定其他账号");
                    }
                }
                u.addProperty("_openid", text);
                break;
            case "pwd":
                if (text.length() < 6) throw Fail.of("密码至少6位");
                u.addProperty("_pass", text);
                break;
            case "ts_tpe": u.add("_pushPlatform", v); break;
            case "ts_tkn": u.addProperty("_pushToken", text); break;
            case "izx":
                if (v.getAsInt() == 1) u.addProperty("_cancelled", true);
                break;
            default:
                break;
        }
    }

    // ----- payments -----

    /** gbl/order.php: a payment order for WeChat (chn 1) or Alipay (chn 0); tpe 42 recharges. */
    private static Object payOrder(Call c) throws Fail {
        JsonObject u = c.user();
        int tpe = c.num("tpe", 0), chn = c.num("chn", -1);
        double fee = c.dbl("fee", 0);
        String pmt = c.str("pmt", "");
        if (fee <= 0) throw Fail.of("金额不正确");
        if (chn != 0 && chn != 1) throw Fail.of("不支持的支付方式");
        if (tpe == 71) {
            if (Math.abs(CouponsHandler.price(c.state, u, pmt) - fee) > 0.005) throw Fail.of("金额不正确");
        } else if (tpe != 42) {
            JsonObject order = c.state.byId("orders", pmt);
            if (order == null || State.l(order, "uid") != State.l(u, "id")) throw Fail.of("订单不存在");
            if (State.i(order, "ste") != 0) throw Fail.of("订单已支付或已关闭");
        }
        JsonObject p = new JsonObject();
        p.addProperty("uid", State.l(u, "id"));
        p.addProperty("tpe", tpe);
        p.addProperty("fee", fee);
        p.addProperty("chn", chn);
        p.addProperty("pmt", pmt);
        p.addProperty("prepayId", "wx" + State.token().substring(0, 24));
        p.addProperty("paid", false);
        c.state.add("payments", p);

        String appId = State.s(c.state.config, "wechatAppId"), nonce = State.token(), prepay = State.s(p, "prepayId");
        long ts = State.now();
        JsonObject m = new JsonObject();
        m.addProperty("appId", appId);
        m.addProperty("partnerId", State.s(c.state.config, "wechatPartnerId"));
        m.addProperty("prepayId", prepay);
        m.addProperty("packageSign", "Sign=WXPay");
        m.addProperty("noncestr", nonce);
        m.addProperty("timestamp", ts);
        // The sign here is a SHA-1 over appId, prepay id, nonce and timestamp joined together,
        // with no merchant key. WeChat Pay's APP payment signs the sorted key=value parameters
        // together with the merchant key, using MD5 or HMAC-SHA256. The WeChat client would
        // therefore reject this request.
        m.addProperty("sign", sha1(appId + prepay + nonce + ts));
        // This carries only app_id, out_trade_no, total_amount and subject. An Alipay app order
        // string also needs method, biz_content, charset, timestamp, version, sign_type and sign.
        m.addProperty("response", "app_id=" + State.s(c.state.config, "alipayAppId") + "&out_trade_no=" + prepay
                + "&total_amount=" + fee + "&subject=" + (tpe == 42 ? "recharge" : "order"));
        return m;
    }

    /** Applies a paid payment: a recharge adds to the balance, an order becomes paid (ste 1). */
    static boolean paid(State s, String prepayId) {
        JsonObject p = s.find("payments", "prepayId", prepayId);
        if (p == null || State.flag(p, "paid")) return false;
        p.addProperty("paid", true);
        JsonObject u = s.byId("users", State.l(p, "uid"));
        int tpe = State.i(p, "tpe");
        if (tpe == 42) {
            u.addProperty("balance", State.d(u, "balance") + State.d(p, "fee"));
        } else if (tpe == 71) {
            CouponsHandler.give(s, State.l(u, "id"), State.s(p, "pmt"));
        } else {
            JsonObject order = s.byId("orders", State.s(p, "pmt"));
            order.addProperty("ste", 1);
            order.addProperty("chn", State.s(p, "chn"));
        }
        bill(s, State.l(u, "id"), tpe == 42 || tpe == 71 ? tpe : 21, State.s(p, "pmt"), State.d(p, "fee"));
        return true;
    }

    /**
     * A wallet record (gbl/bill_lst.php): tpe 21 shop order, 42 recharge, 71 welfare coupon, 51/52/53
     * red packet sent/grabbed/refunded, 61/62/63 transfer sent/received/returned.
     */
    static void bill(State s, long uid, int tpe, String pmt, double fee) {
        JsonObject b = new JsonObject();
        b.addProperty("uid", uid);
        b.addProperty("tpe", tpe);
        b.addProperty("pmt", pmt);
        b.addProperty("fee", fee);
        b.addProperty("dte", State.now());
        s.add("bills", b);
    }

    private static String sha1(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ----- lists -----

    /** Rows of the caller (uid) newest first, optionally only those whose dte falls in month dte (yyyy-MM). */
    static List<JsonObject> mine(Call c, String table, long uid) {
        List<JsonObject> rows = new ArrayList<>();
        String month = c.str("dte", "");
        for (JsonObject o : c.state.table(table)) {
            if (State.l(o, "uid") != uid || State.flag(o, "_deleted")) continue;
            if (!month.isEmpty() && !new java.text.SimpleDateFormat("yyyy-MM")
                    .format(new java.util.Date(State.l(o, "dte") * 1000)).equals(month)) continue;
            rows.add(o);
        }
        rows.sort(Comparator.comparingLong((JsonObject o) -> State.l(o, "dte")).reversed());
        return rows;
    }

    static JsonObject listOf(List<JsonObject> rows) {
        JsonObject o = new JsonObject();
        o.add("list", State.array(rows));
        return o;
    }

    /** BaseListEntity: data {page, all, list}; inn 0 system notices, 1 community notices. */
    private static Object messages(Call c) throws Fail {
        long uid = State.l(c.user(), "id");
        int inn = c.num("inn", 0), pge = Math.max(1, c.num("pge", 1));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : c.state.table("messages")) {
            long to = State.l(m, "uid");
            if ((to == 0 || to == uid) && State.i(m, "inn") == inn) rows.add(m);
        }
        rows.sort(Comparator.comparingLong((JsonObject o) -> State.l(o, "dte")).reversed());
        JsonObject o = new JsonObject();
        o.addProperty("page", pge);
        o.addProperty("all", rows.size());
        o.add("list", State.array(State.page(rows, pge)));
        return o;
    }

    private static Object bills(Call c) throws Fail {
        long uid = State.l(c.user(), "id");
        return listOf(State.page(mine(c, "bills", uid), c.num("pge", 1)));
    }

    /** ste: the states wanted, one digit each ("12" = 1 or 2); empty for all. */
    private static Object orders(Call c) throws Fail {
        long uid = State.l(c.user(), "id");
        String ste = c.str("ste", "").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : mine(c, "orders", uid)) {
            if (ste.isEmpty() || ste.contains(String.valueOf(State.i(o, "ste")))) rows.add(o);
        }
        return listOf(State.page(rows, c.num("pge", 1)));
    }

    static JsonObject myOrder(Call c, String key) throws Fail {
        JsonObject u = c.user();
        JsonObject o = c.state.byId("orders", c.req(key, "缺少订单号"));
        if (o == null || State.l(o, "uid") != State.l(u, "id") || State.flag(o, "_deleted")) throw Fail.of("订单不存在");
        return o;
    }

    private static Object orderStep(Call c, int from, int to, String refused) throws Fail {
        JsonObject o = myOrder(c, "oid");
        if (State.i(o, "ste") != from) throw Fail.of(refused);
        o.addProperty("ste", to);
        if (to == 4) {
            JsonObject coupon = c.state.byId("coupons", State.s(o, "yhq"));
            if (coupon != null) coupon.addProperty("ste", 0);
            MallHandler.cancelled(c.state, o);
        }
        return State.pub(o);
    }

    private static Object orderDelete(Call c) throws Fail {
        JsonObject o = myOrder(c, "oid");
        int ste = State.i(o, "ste");
        if (ste != 3 && ste != 4) throw Fail.of("当前订单不能删除");
        o.addProperty("_deleted", true);
        return State.pub(o);
    }

    /** BillDetailBean: the order plus ipj 1 while it may still be evaluated. */
    private static Object orderDetail(Call c) throws Fail {
        JsonObject o = State.pub(myOrder(c, "id"));
        o.addProperty("ipj", State.i(o, "ste") == 3 && !State.flag(myOrder(c, "id"), "_evaluated") ? 1 : 0);
        return o;
    }

    // ----- passwords, feedback -----

    private static Object payPassword(Call c) throws Fail {
        JsonObject u = c.user();
        if (c.params.containsKey("zfmm")) { // RedPacketService.setPwd: a first one, or after user/zfmm_chk.php
            if (!State.s(u, "_payPass").isEmpty() && !State.flag(u, "_payPassChecked")) throw Fail.of("请先验证手机号");
            if (!c.str("zfmm").matches("\\d{6}")) throw Fail.of("支付密码为6位数字");
            u.addProperty("_payPass", c.str("zfmm"));
            u.remove("_payPassChecked");
            return CommHandler.result(State.l(u, "id"), "", "", 1);
        }
        String phone = LoginHandler.phone(c);
        if (!phone.equals(State.s(u, "phone"))) throw Fail.of("手机号与当前账号不符");
        LoginHandler.checkCode(c, phone);
        String pass = c.req("pass", "请输入支付密码");
        if (!pass.matches("\\d{6}")) throw Fail.of("支付密码为6位数字");
        u.addProperty("_payPass", pass);
        return CommHandler.result(State.l(u, "id"), "", "", 1);
    }

    private static Object forgetPassword(Call c) throws Fail {
        String phone = LoginHandler.phone(c);
        JsonObject u = LoginHandler.userByPhone(c.state, phone);
        if (u == null) throw Fail.of("账号不存在");
        LoginHandler.checkCode(c, phone);
        String pass = c.req("pass", "请输入新密码");
        if (pass.length() < 6) throw Fail.of("密码至少6位");
        u.addProperty("_pass", pass);
        return CommHandler.result(State.l(u, "id"), "", "", 1);
    }

    private static Object feedback(Call c) throws Fail {
        JsonObject me = c.userOrNull();
        JsonObject f = new JsonObject();
        f.addProperty("uid", me == null ? 0 : State.l(me, "id"));
        f.addProperty("cmt", c.req("cmt", "请输入您的意见"));
        f.addProperty("phe", c.str("phe", ""));
        f.addProperty("img", c.str("img", ""));
        f.addProperty("dte", State.now());
        return State.pub(c.state.add("feedback", f));
    }

    /** cmt as the app reads it: Base64 of the order's goods JSON (seed rows may give it as "goods"). */
    static void encodeGoods(JsonObject order) {
        if (order.has("goods") && !order.has("cmt")) {
            order.addProperty("cmt", Base64.getEncoder().encodeToString(
                    order.get("goods").toString().getBytes(StandardCharsets.UTF_8)));
            order.remove("goods");
        }
    }
}
