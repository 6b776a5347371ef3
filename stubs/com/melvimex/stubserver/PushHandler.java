// Stands in for the app's HTTP server: the endpoints of sesame/service/PushService.kt (push a
// message to a session, do-not-disturb state per session).
package com.melvimex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class PushHandler {

    static void register() {
        StubServer.api("gbl/push_msg.php", PushHandler::push);
        StubServer.api("im/mdr_get.php", c -> {
            long uid = State.l(c.user(), "id");
            String bid = c.req("bid", "缺少会话");
            return CommHandler.result(0, "", bid, quiet(c.state, uid, bid) ? 1 : 0);
        });
        StubServer.api("im/mdr_add.php", c -> setQuiet(c, true));
        StubServer.api("im/mdr_del.php", c -> setQuiet(c, false));
    }

    /** Whether user uid has turned do-not-disturb on for session bid. */
    static boolean quiet(State s, long uid, String bid) {
        for (JsonObject d : s.table("disturb")) {
            if (State.l(d, "uid") == uid && State.s(d, "bid").equals(bid)) return true;
        }
        return false;
    }

    private static Object setQuiet(Call c, boolean on) throws Fail {
        long uid = State.l(c.user(), "id");
        String bid = c.req("bid", "缺少会话");
        c.state.table("disturb").removeIf(d -> State.l(d, "uid") == uid && State.s(d, "bid").equals(bid));
        if (on) {
            JsonObject d = new JsonObject();
            d.addProperty("uid", uid);
            d.addProperty("bid", bid);
            c.state.add("disturb", d);
        }
        return CommHandler.result(0, "", bid, on ? 1 : 0);
    }

    /**
     * bid is a user id (a P2P session) or a team id: the push goes to that user, or to the team's
     * members, except the sender and whoever muted the session (a P2P session is keyed by the
     * sender's id on the receiving side). BaseResult: id of the push, state = recipients.
     */
    private static Object push(Call c) throws Fail {
        long from = State.l(c.user(), "id");
        String bid = c.req("bid", "缺少会话");
        String tit = c.str("tit", ""), msg = c.req("msg", "消息内容不能为空");
        JsonArray to = new JsonArray();
        JsonObject team = c.state.byId("teams", bid);
        if (team != null && team.has("members")) {
            for (JsonElement m : team.getAsJsonArray("members")) {
                long uid = m.getAsLong();
                if (uid != from && !quiet(c.state, uid, bid)) to.add(uid);
            }
        } else {
            JsonObject u = c.state.byId("users", bid);
            if (u == null) throw Fail.of("会话不存在");
            if (!quiet(c.state, State.l(u, "id"), String.valueOf(from))) to.add(State.l(u, "id"));
        }
        JsonObject p = new JsonObject();
        p.addProperty("from", from);
        p.addProperty("bid", bid);
        p.addProperty("tit", tit);
        p.addProperty("msg", msg);
        p.add("to", to);
        p.addProperty("dte", State.now());
        c.state.add("pushes", p);
        return CommHandler.result(State.l(p, "id"), "", bid, to.size());
    }
}
