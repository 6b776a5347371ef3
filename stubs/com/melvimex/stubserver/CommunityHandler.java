// Stands in for the app's HTTP server: the endpoints of community/service/CommunityService.kt
// (making a team, searching users and teams, the unread like/comment counts). Its lt/msg_lst.php is
// DynamicHandler's and flzx/hx_yhq.php CouponsHandler's.
package com.melvimex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

final class CommunityHandler {

    static void register() {
        StubServer.api("im/team_create.php", CommunityHandler::createTeam);
        StubServer.api("im/user_search.php", CommunityHandler::searchUsers);
        StubServer.api("im/team_search.php", CommunityHandler::searchTeams);
        StubServer.api("lt/msg_cnt.php", c -> {
            long uid = State.l(c.user(), "id");
            int[] unread = new int[2];
            for (JsonObject n : c.state.table("postNotices")) {
                if (State.l(n, "to") == uid && !State.flag(n, "_read")) unread[State.i(n, "tpe") == 0 ? 0 : 1]++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("zan", unread[0]);
            o.addProperty("cmt", unread[1]);
            return o;
        });
    }

    /** Whether uid may manage team tid: its owner or a manager (a team the server doesn't know is the IM cloud's to govern). */
    static boolean admin(State s, String tid, long uid) {
        JsonObject team = s.byId("teams", tid);
        return team == null || State.l(team, "owner") == uid
                || team.has("managers") && team.getAsJsonArray("managers").contains(new JsonPrimitive(uid));
    }

    /** SimpleUser {id, nickname, head_url, atp}. */
    static JsonObject simpleUser(JsonObject u) {
        JsonObject o = new JsonObject();
        o.add("id", u.get("id"));
        o.add("nickname", u.get("name"));
        o.add("head_url", u.get("avatar"));
        o.addProperty("atp", State.i(u, "vipTpe") > 0 ? 1 : 0);
        return o;
    }

    /** A team owned by the caller with the members in mem (JSON list of SimpleUser); BaseResult.tid. */
    private static Object createTeam(Call c) throws Fail {
        JsonObject u = c.user();
        long uid = State.l(u, "id");
        JsonArray members = new JsonArray();
        members.add(uid);
        try {
            for (JsonElement m : JsonParser.parseString(c.str("mem", "[]").isEmpty() ? "[]" : c.str("mem")).getAsJsonArray()) {
                long id = m.isJsonObject() ? State.l(m.getAsJsonObject(), "id") : m.getAsLong();
                if (c.state.byId("users", id) == null) throw Fail.of("成员不存在");
                if (!members.contains(new JsonPrimitive(id))) members.add(id);
            }
        } catch (IllegalStateException | NumberFormatException | com.google.gson.JsonParseException e) {
            throw Fail.of("成员格式错误");
        }
        JsonObject t = new JsonObject();
        t.addProperty("nme", c.req("nme", "请输入群名称"));
        t.addProperty("img", c.str("img", ""));
        t.addProperty("cmt", c.str("cmt", ""));
        t.addProperty("ext", c.num("ext", 0));
        t.addProperty("owner", uid);
        t.add("managers", new JsonArray());
        t.add("members", members);
        t.addProperty("dte", State.now());
        String tid = Im.createTeam(t);
        if (tid == null || c.state.byId("teams", tid) != null) tid = String.valueOf(Math.max(c.state.nextId("teams"), 300001));
        t.addProperty("id", tid);
        c.state.add("teams", t);
        return CommHandler.result(0, State.s(t, "img"), tid, 1);
    }

    private static Object searchUsers(Call c) throws Fail {
        c.user();
        String q = c.req("str", "请输入搜索内容");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : c.state.table("users")) {
            if (State.flag(u, "_cancelled")) continue;
            if (State.s(u, "name").contains(q) || State.s(u, "phone").equals(q) || State.s(u, "no").equalsIgnoreCase(q)
                    || State.s(u, "id").equals(q)) rows.add(u);
        }
        JsonArray a = new JsonArray();
        for (JsonObject u : State.page(rows, c.num("page", 1))) a.add(simpleUser(u));
        return a;
    }

    /** SimpleTeam {tid, nme, img, cmt}: teams whose name holds nme, or whose tid is nme. */
    private static Object searchTeams(Call c) throws Fail {
        c.user();
        String q = c.req("nme", "请输入搜索内容");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : c.state.table("teams")) {
            if (State.s(t, "nme").contains(q) || State.s(t, "id").equals(q)) rows.add(t);
        }
        JsonArray a = new JsonArray();
        for (JsonObject t : State.page(rows, c.num("page", 1))) {
            JsonObject o = new JsonObject();
            o.add("tid", t.get("id"));
            for (String k : new String[]{"nme", "img", "cmt"}) o.add(k, t.get(k));
            a.add(o);
        }
        return a;
    }
}
