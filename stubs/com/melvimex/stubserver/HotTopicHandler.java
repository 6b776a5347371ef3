// Stands in for the app's HTTP server: the endpoints of community/service/HotTopicService.kt
// (topics posted to teams: making, the current one, joining, pinning, ending, deleting; team
// notices; the hot teams).
package com.melvimex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class HotTopicHandler {

    static void register() {
        StubServer.api("im/talk_add.php", HotTopicHandler::createTopic);
        StubServer.api("im/talk_youxiao.php", c -> topics(c, c.req("tid", "缺少群"), true));
        StubServer.api("im/talk_search.php", c -> topics(c, c.str("tid", ""), false));
        StubServer.api("im/talk_detail.php", HotTopicHandler::topicDetail);
        StubServer.api("im/talk_comment.php", HotTopicHandler::joinTopic);
        StubServer.api("im/talk_top.php", c -> {
            JsonObject t = myTopic(c, c.req("tid", "缺少群"));
            String tid = c.str("tid").trim();
            for (JsonObject o : c.state.table("topics")) o.getAsJsonArray("top").remove(new JsonPrimitive(tid));
            t.getAsJsonArray("top").add(tid);
            return CommHandler.result(State.l(t, "id"), "", tid, 1);
        });
        StubServer.api("im/talk_end.php", c -> {
            JsonObject t = myTopic(c, null);
            t.addProperty("ste", 1);
            return CommHandler.result(State.l(t, "id"), "", "", 1);
        });
        StubServer.api("im/talk_del.php", c -> {
            JsonObject t = myTopic(c, null);
            t.addProperty("_deleted", true);
            return CommHandler.result(State.l(t, "id"), "", "", 1);
        });
        StubServer.api("im/team_list.php", HotTopicHandler::hotTeams);
        StubServer.api("im/nts_lst.php", HotTopicHandler::notices);
        StubServer.api("im/nts_add.php", c -> notice(c, null));
        StubServer.api("im/nts_mod.php", c -> notice(c, myNotice(c)));
        StubServer.api("im/nts_del.php", c -> {
            JsonObject n = myNotice(c);
            c.state.table("teamNotices").remove(n);
            return State.pub(n);
        });
    }

    private static final String TIME = "yyyy-MM-dd HH:mm";

    private static long time(String s) throws Fail {
        try {
            return new SimpleDateFormat(TIME).parse(s.trim()).getTime() / 1000;
        } catch (ParseException e) {
            throw Fail.of("时间格式不正确");
        }
    }

    private static void period(String dts, String dte) throws Fail {
        if (time(dts) >= time(dte)) throw Fail.of("结束时间须晚于开始时间");
    }

    // ----- topics -----

    /** tid: a JSON list of team ids (or one id); PostId {id}. */
    private static Object createTopic(Call c) throws Fail {
        long uid = State.l(c.user(), "id");
        JsonArray tids = new JsonArray();
        String raw = c.req("tid", "请选择群");
        try {
            JsonElement e = JsonParser.parseString(raw);
            for (JsonElement t : e.isJsonArray() ? e.getAsJsonArray() : new JsonArray()) tids.add(t.getAsString());
            if (e.isJsonPrimitive()) tids.add(e.getAsString());
        } catch (RuntimeException e) {
            for (String t : raw.split(",")) if (!t.trim().isEmpty()) tids.add(t.trim());
        }
        if (tids.size() == 0) throw Fail.of("请选择群");
        String dts = c.req("dts", "请选择开始时间"), dte = c.req("dte", "请选择结束时间");
        period(dts, dte);
        JsonObject t = new JsonObject();
        t.addProperty("uid", uid);
        t.add("tids", tids);
        t.addProperty("name", c.req("nme", "请输入话题标题"));
        t.addProperty("content", c.str("cmt", ""));
        t.addProperty("img", c.str("img", ""));
        t.addProperty("dts", dts.trim());
        t.addProperty("dte", dte.trim());
        t.addProperty("ste", 0);
        t.add("top", new JsonArray());
        c.state.add("topics", t);
        JsonObject o = new JsonObject();
        o.addProperty("id", State.s(t, "id"));
        return o;
    }

    /** TopicInfo {id, name, content} (+ img, dts, dte, ste, uid, top: pinned in tid). */
    private static JsonObject info(JsonObject t, String tid) {
        JsonObject o = State.pub(t);
        o.addProperty("id", State.s(t, "id"));
        o.addProperty("top", t.getAsJsonArray("top").contains(new JsonPrimitive(tid)) ? 1 : 0);
        return o;
    }

    private static boolean running(JsonObject t) throws Fail {
        long now = State.now();
        return State.i(t, "ste") == 0 && time(State.s(t, "dts")) <= now && now < time(State.s(t, "dte"));
    }

    /** The topics of team tid (none: those the caller made): current only running ones, pinned first. */
    private static Object topics(Call c, String tid, boolean current) throws Fail {
        JsonObject me = c.userOrNull();
        long uid = me == null ? c.lng("uid", 0) : State.l(me, "id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : c.state.table("topics")) {
            if (State.flag(t, "_deleted")) continue;
            if (tid.isEmpty() ? State.l(t, "uid") != uid : !t.getAsJsonArray("tids").contains(new JsonPrimitive(tid))) continue;
            if (!current || running(t)) rows.add(t);
        }
        rows.sort(Comparator.comparingInt((JsonObject t) -> t.getAsJsonArray("top").contains(new JsonPrimitive(tid)) ? 1 : 0)
                .thenComparingLong(t -> State.l(t, "id")).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject t : rows) a.add(info(t, tid));
        return a;
    }

    private static JsonObject topic(Call c, String id) throws Fail {
        JsonObject t = c.state.byId("topics", id);
        if (t == null || State.flag(t, "_deleted")) throw Fail.of("话题不存在");
        return t;
    }

    /** The topic hid, which only its maker or an admin of one of its teams (of tid when given) may change. */
    private static JsonObject myTopic(Call c, String tid) throws Fail {
        long uid = State.l(c.user(), "id");
        JsonObject t = topic(c, c.req("hid", "缺少话题"));
        if (tid != null && !t.getAsJsonArray("tids").contains(new JsonPrimitive(tid.trim()))) throw Fail.of("话题不属于该群");
        boolean may = State.l(t, "uid") == uid;
        for (JsonElement e : t.getAsJsonArray("tids")) {
            if (tid == null || e.getAsString().equals(tid.trim())) may |= CommunityHandler.admin(c.state, e.getAsString(), uid);
        }
        if (!may) throw Fail.of("只有发起人或群管理员可以操作");
        return t;
    }

    /** Topic: the topic with the members' contributions (comments: uid, name, avatar, cmt, aud, aut, dte). */
    private static Object topicDetail(Call c) throws Fail {
        JsonObject t = topic(c, c.req("id", "缺少话题"));
        JsonObject o = info(t, "");
        o.addProperty("running", running(t) ? 1 : 0);
        JsonArray list = new JsonArray();
        for (JsonObject k : c.state.table("topicComments")) {
            if (!State.s(k, "pid").equals(State.s(t, "id"))) continue;
            JsonObject u = c.state.byId("users", State.l(k, "uid"));
            JsonObject v = State.pub(k);
            v.addProperty("name", u == null ? "" : State.s(u, "name"));
            v.addProperty("avatar", u == null ? "" : State.s(u, "avatar"));
            list.add(v);
        }
        o.add("comments", list);
        o.addProperty("count", list.size());
        return o;
    }

    /** Joins running topic pid with text cmt and/or a voice clip (aud URL, aut seconds). */
    private static Object joinTopic(Call c) throws Fail {
        long uid = State.l(c.user(), "id");
        JsonObject t = topic(c, c.req("pid", "缺少话题"));
        if (!running(t)) throw Fail.of("话题未开始或已结束");
        String cmt = c.str("cmt", "").trim(), aud = c.str("aud", "").trim();
        if (cmt.isEmpty() && aud.isEmpty()) throw Fail.of("说点什么吧");
        JsonObject k = new JsonObject();
        k.add("pid", t.get("id"));
        k.addProperty("uid", uid);
        k.addProperty("cmt", cmt);
        k.addProperty("aud", aud);
        k.addProperty("aut", c.num("aut", 0));
        k.addProperty("dte", State.now());
        c.state.add("topicComments", k);
        return CommHandler.result(State.l(k, "id"), aud, "", 1);
    }

    // ----- hot teams -----

    /** HotTopic {id, tid, name, cover, avatar, introduce}: the public teams (ext 1), the biggest first. */
    private static Object hotTeams(Call c) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : c.state.table("teams")) if (State.i(t, "ext") == 1) rows.add(t);
        rows.sort(Comparator.comparingInt((JsonObject t) -> t.has("members") ? t.getAsJsonArray("members").size() : 0).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject t : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("id", State.l(t, "id"));
            o.addProperty("tid", State.l(t, "id"));
            o.add("name", t.get("nme"));
            o.addProperty("cover", t.has("cover") ? State.s(t, "cover") : State.s(t, "img"));
            o.add("avatar", t.get("img"));
            o.add("introduce", t.get("cmt"));
            a.add(o);
        }
        return a;
    }

    // ----- team notices -----

    /** Notice {id, tid, dts, dte, nme, cmt}: team tid's notices, newest first. */
    private static Object notices(Call c) throws Fail {
        String tid = c.req("tid", "缺少群");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : c.state.table("teamNotices")) if (State.s(n, "tid").equals(tid)) rows.add(n);
        rows.sort(Comparator.comparingLong((JsonObject n) -> State.l(n, "id")).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject n : rows) {
            JsonObject o = State.pub(n);
            o.addProperty("id", State.s(n, "id"));
            a.add(o);
        }
        return a;
    }

    private static JsonObject myNotice(Call c) throws Fail {
        JsonObject n = c.state.byId("teamNotices", c.req("id", "缺少公告"));
        if (n == null) throw Fail.of("公告不存在");
        if (!CommunityHandler.admin(c.state, State.s(n, "tid"), State.l(c.user(), "id"))) throw Fail.of("只有群主或管理员可以管理公告");
        return n;
    }

    /** Adds or changes a notice of team tid (its owner or managers only). */
    private static Object notice(Call c, JsonObject n) throws Fail {
        long uid = State.l(c.user(), "id");
        String tid = c.req("tid", "缺少群"), dts = c.req("dts", "请选择开始时间"), dte = c.req("dte", "请选择结束时间");
        if (!CommunityHandler.admin(c.state, tid, uid)) throw Fail.of("只有群主或管理员可以发布公告");
        period(dts, dte);
        String cmt = c.req("cmt", "请输入公告内容");
        if (n == null) {
            n = new JsonObject();
            n.addProperty("uid", uid);
            c.state.add("teamNotices", n);
        }
        n.addProperty("tid", tid);
        n.addProperty("dts", dts.trim());
        n.addProperty("dte", dte.trim());
        n.addProperty("nme", c.str("nme", "").trim());
        n.addProperty("cmt", cmt);
        return State.pub(n);
    }
}
