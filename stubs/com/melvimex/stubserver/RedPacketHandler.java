// Stands in for the app's HTTP server: the endpoints of
// com/netease/nim/uikit/proxy/redpacket/service/RedPacketService.kt (pay-password state and phone
// check, red packets sent from the balance and grabbed once per member, transfers sent, accepted
// or returned). user/code.php and user/zfmm_set.php are LoginHandler's and UserHandler's.
package com.melvimex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class RedPacketHandler {

    /** A red packet or a transfer left unclaimed this long goes back to its sender. */
    static final long EXPIRE = 24 * 3600L;

    static void register() {
        StubServer.api("user/zfmm_inf.php", RedPacketHandler::payPasswordState);
        StubServer.api("user/zfmm_chk.php", c -> {
            JsonObject u = c.user();
            String phone = LoginHandler.phone(c);
            if (!phone.equals(State.s(u, "phone"))) throw Fail.of("手机号与当前账号不符");
            LoginHandler.checkCode(c, phone);
            u.addProperty("_payPassChecked", true);
            return CommHandler.result(State.l(u, "id"), "", "", 1);
        });
        StubServer.api("im/rps_add.php", RedPacketHandler::send);
        StubServer.api("im/rps_get.php", c -> grab(c, c.num("open", 0) == 1));
        StubServer.api("im/rps_info.php", c -> grab(c, false));
        StubServer.api("im/rps_list.php", RedPacketHandler::record);
        StubServer.api("user/zzs_add.php", RedPacketHandler::transfer);
        StubServer.api("user/zzs_details.php", c -> State.pub(myTransfer(c, false)));
        StubServer.api("user/zzs_accept.php", c -> settleTransfer(c, 1));
        StubServer.api("user/zzs_deny.php", c -> settleTransfer(c, 2));
    }

    /** error_code 1 when the caller has a pay password (RedPacketViewModel reads it), 0 when not; BaseResult.state the same. */
    private static Object payPasswordState(Call c) throws Fail {
        JsonObject u = c.user();
        int has = State.s(u, "_payPass").isEmpty() ? 0 : 1;
        c.code = has;
        c.message = has == 1 ? "已设置支付密码" : "未设置支付密码";
        return CommHandler.result(State.l(u, "id"), "", "", has);
    }

    private static double money(Call c) throws Fail {
        double fee = c.dbl("fee", 0);
        if (!(fee > 0) || Double.isInfinite(fee)) throw Fail.of("请输入金额");
        return Math.round(fee * 100) / 100.0;
    }

    // ----- red packets -----

    /**
     * tpe 0: cnt packets of fee each; tpe 1: fee split at random into cnt. Paid from the balance
     * with the pay password; RpParams {rid, tpe, cmt, money, cnt}.
     */
    private static Object send(Call c) throws Fail {
        JsonObject u = c.user();
        int tpe = c.num("tpe", 0), cnt = c.num("cnt", 0);
        double fee = money(c);
        if (tpe != 0 && tpe != 1) throw Fail.of("红包类型不正确");
        if (cnt < 1 || cnt > 100) throw Fail.of("红包个数为1-100个");
        long cents = Math.round(fee * 100) * (tpe == 0 ? cnt : 1);
        if (cents < cnt) throw Fail.of("每个红包至少0.01元");
        if (cents > 20000 * 100L) throw Fail.of("单次红包总额不能超过20000元");
        MallHandler.checkPayPassword(u, c.str("zfmm", ""));
        MallHandler.charge(u, cents / 100.0);
        JsonObject rp = new JsonObject();
        rp.addProperty("id", String.valueOf(c.state.nextId("redPackets")));
        rp.add("uid", u.get("id"));
        rp.addProperty("tpe", tpe);
        rp.addProperty("cents", cents);
        rp.addProperty("left_cents", cents);
        rp.addProperty("cnt", cnt);
        rp.addProperty("cmt", c.str("cmt", "").trim().isEmpty() ? "恭喜发财，大吉大利" : c.str("cmt").trim());
        rp.addProperty("dte", State.now());
        rp.addProperty("done", 0);
        rp.add("grabs", new JsonArray());
        c.state.add("redPackets", rp);
        UserHandler.bill(c.state, State.l(u, "id"), 51, State.s(rp, "id"), cents / 100.0);
        JsonObject o = new JsonObject();
        o.add("rid", rp.get("id"));
        o.addProperty("tpe", tpe);
        o.add("cmt", rp.get("cmt"));
        o.addProperty("money", fee);
        o.addProperty("cnt", cnt);
        o.addProperty("hasPwd", true);
        o.addProperty("payed", true);
        return o;
    }

    /** After EXPIRE what is left goes back to the sender (once). */
    private static void expire(State s, JsonObject rp) {
        if (State.now() < State.l(rp, "dte") + EXPIRE || State.l(rp, "left_cents") == 0 || State.flag(rp, "_refunded")) return;
        rp.addProperty("_refunded", true);
        JsonObject sender = s.byId("users", State.l(rp, "uid"));
        double back = State.l(rp, "left_cents") / 100.0;
        MallHandler.credit(sender, back);
        UserHandler.bill(s, State.l(rp, "uid"), 53, State.s(rp, "id"), back);
    }

    /**
     * RPDetail for the caller, grabbing one share first when open. state: 0 the caller has one,
     * 1 none left, 2 expired, 3 may be opened; open 1 when this call opened nothing new.
     */
    private static Object grab(Call c, boolean open) throws Fail {
        JsonObject u = c.user();
        long uid = State.l(u, "id");
        JsonObject rp = c.state.byId("redPackets", c.req("rid", "缺少红包"));
        if (rp == null) throw Fail.of("红包不存在");
        expire(c.state, rp);
        JsonArray grabs = rp.getAsJsonArray("grabs");
        JsonObject mine = null;
        for (JsonElement g : grabs) if (State.l(g.getAsJsonObject(), "aid") == uid) mine = g.getAsJsonObject();
        boolean expired = State.now() >= State.l(rp, "dte") + EXPIRE;
        int left = State.i(rp, "cnt") - grabs.size();
        boolean opened = false;
        if (open && mine == null && !expired && left > 0) {
            long rest = State.l(rp, "left_cents"), share;
            if (left == 1) share = rest;
            else if (State.i(rp, "tpe") == 0) share = State.l(rp, "cents") / State.i(rp, "cnt");
            else share = 1 + (long) (State.RANDOM.nextDouble() * (Math.max(1, 2 * rest / left - 1) - 1));
            share = Math.max(1, Math.min(share, rest - (left - 1)));
            mine = new JsonObject();
            mine.addProperty("aid", String.valueOf(uid));
            mine.addProperty("aim", State.s(u, "avatar"));
            mine.addProperty("anm", State.s(u, "name"));
            mine.addProperty("dte", State.now());
            mine.addProperty("fee", share / 100.0);
            mine.addProperty("red", 0);
            grabs.add(mine);
            rp.addProperty("left_cents", rest - share);
            left--;
            if (left == 0) rp.addProperty("done", Math.max(1, State.now() - State.l(rp, "dte")));
            MallHandler.credit(u, share / 100.0);
            UserHandler.bill(c.state, uid, 52, State.s(rp, "id"), share / 100.0);
            opened = true;
        }
        JsonObject sender = c.state.byId("users", State.l(rp, "uid"));
        JsonObject o = new JsonObject();
        o.add("id", rp.get("id"));
        o.addProperty("uid", State.s(rp, "uid"));
        o.addProperty("name", sender == null ? "" : State.s(sender, "name"));
        o.addProperty("avatar", sender == null ? "" : State.s(sender, "avatar"));
        o.add("tpe", rp.get("tpe"));
        o.addProperty("state", mine != null ? 0 : left == 0 ? 1 : expired ? 2 : 3);
        o.addProperty("open", opened || mine == null && !open ? 0 : 1);
        o.addProperty("expire", State.l(rp, "dte") + EXPIRE);
        o.addProperty("money", State.l(rp, "cents") / 100.0);
        o.addProperty("my_money", mine == null ? 0 : State.d(mine, "fee"));
        o.add("amount", rp.get("cnt"));
        o.addProperty("left", left);
        o.add("time", rp.get("done"));
        o.add("content", rp.get("cmt"));
        o.add("list", grabs);
        return o;
    }

    /**
     * RedPacketRecord of year: tpe 1 what the caller received (item money = its share), 2 what it
     * sent (item fee = the packet's total, cnt/left its shares); money, amount: the year's totals.
     */
    private static Object record(Call c) throws Fail {
        String uid = State.s(c.user(), "id");
        int year = c.num("year", Calendar.getInstance().get(Calendar.YEAR));
        boolean sent = c.num("tpe", 1) == 2;
        List<JsonObject> rows = new ArrayList<>();
        double total = 0;
        SimpleDateFormat y = new SimpleDateFormat("yyyy"), day = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (JsonObject rp : c.state.table("redPackets")) {
            expire(c.state, rp);
            JsonObject mine = null;
            for (JsonElement g : rp.getAsJsonArray("grabs")) if (State.s(g.getAsJsonObject(), "aid").equals(uid)) mine = g.getAsJsonObject();
            if (sent ? !State.s(rp, "uid").equals(uid) : mine == null) continue;
            long when = sent ? State.l(rp, "dte") : State.l(mine, "dte");
            if (Integer.parseInt(y.format(new Date(when * 1000))) != year) continue;
            JsonObject o = new JsonObject();
            o.add("id", rp.get("id"));
            o.add("tpe", rp.get("tpe"));
            o.addProperty("fee", State.l(rp, "cents") / 100.0);
            o.addProperty("money", mine == null ? 0 : State.d(mine, "fee"));
            o.addProperty("dte", day.format(new Date(when * 1000)));
            o.add("cnt", rp.get("cnt"));
            o.addProperty("left", State.i(rp, "cnt") - rp.getAsJsonArray("grabs").size());
            o.addProperty("_when", when);
            total += sent ? State.d(o, "fee") : State.d(o, "money");
            rows.add(o);
        }
        rows.sort(Comparator.comparingLong((JsonObject o) -> State.l(o, "_when")).reversed());
        JsonObject o = new JsonObject();
        o.addProperty("money", Math.round(total * 100) / 100.0);
        o.addProperty("amount", rows.size());
        o.add("list", State.array(State.page(rows, c.num("page", 1))));
        return o;
    }

    // ----- transfers -----

    /** Sends fee to user bid from the balance (pay password); RpParams with the transfer's id. */
    private static Object transfer(Call c) throws Fail {
        JsonObject u = c.user();
        double fee = money(c);
        JsonObject to = c.state.byId("users", c.req("bid", "请选择收款人"));
        if (to == null || State.flag(to, "_cancelled")) throw Fail.of("收款人不存在");
        if (State.l(to, "id") == State.l(u, "id")) throw Fail.of("不能给自己转账");
        MallHandler.checkPayPassword(u, c.str("zfmm", ""));
        MallHandler.charge(u, fee);
        JsonObject t = new JsonObject();
        t.addProperty("id", String.valueOf(c.state.nextId("transfers")));
        t.addProperty("aid", State.s(u, "id"));
        t.addProperty("bid", State.s(to, "id"));
        t.addProperty("fee", String.format("%.2f", fee));
        t.addProperty("cmt", c.str("cmt", ""));
        t.addProperty("ste", 0);
        t.addProperty("dte", State.now());
        t.addProperty("dt1", 0);
        t.addProperty("dt2", 0);
        c.state.add("transfers", t);
        UserHandler.bill(c.state, State.l(u, "id"), 61, State.s(t, "id"), fee);
        JsonObject o = new JsonObject();
        o.add("id", t.get("id"));
        o.add("targetId", to.get("id"));
        o.addProperty("tpe", 0);
        o.add("cmt", t.get("cmt"));
        o.addProperty("money", fee);
        o.addProperty("cnt", 1);
        o.addProperty("hasPwd", true);
        o.addProperty("payed", true);
        return o;
    }

    /**
     * TransferInfoEntity (zzs_details.php: fee, aid, bid, ste 0 waiting / 1 accepted / 2 returned,
     * dte, dt1, dt2) of the transfer id seen by its sender or
     * receiver (receiver: only it may settle it); unclaimed ones go back after EXPIRE.
     */
    private static JsonObject myTransfer(Call c, boolean receiver) throws Fail {
        String uid = State.s(c.user(), "id");
        JsonObject t = c.state.byId("transfers", c.req("id", "缺少转账"));
        if (t == null || !State.s(t, "bid").equals(uid) && !State.s(t, "aid").equals(uid)) throw Fail.of("转账不存在");
        if (receiver && !State.s(t, "bid").equals(uid)) throw Fail.of("只有收款人可以操作");
        if (State.i(t, "ste") == 0 && State.now() >= State.l(t, "dte") + EXPIRE) back(c.state, t);
        return t;
    }

    private static void back(State s, JsonObject t) {
        t.addProperty("ste", 2);
        t.addProperty("dt2", State.now());
        MallHandler.credit(s.byId("users", State.s(t, "aid")), State.d(t, "fee"));
        UserHandler.bill(s, State.l(t, "aid"), 63, State.s(t, "id"), State.d(t, "fee"));
    }

    /** The receiver accepts (ste 1, money to its balance) or returns (ste 2, back to the sender) a waiting transfer. */
    private static Object settleTransfer(Call c, int to) throws Fail {
        JsonObject t = myTransfer(c, true);
        if (State.i(t, "ste") != 0) throw Fail.of(State.i(t, "ste") == 1 ? "已收款" : "转账已退还");
        if (to == 1) {
            t.addProperty("ste", 1);
            t.addProperty("dt1", State.now());
            MallHandler.credit(c.user(), State.d(t, "fee"));
            UserHandler.bill(c.state, State.l(t, "bid"), 62, State.s(t, "id"), State.d(t, "fee"));
        } else {
            back(c.state, t);
        }
        return CommHandler.result(State.l(t, "id"), "", "", State.i(t, "ste"));
    }
}
