// Stands in for the app's HTTP server: the endpoints of community/service/DynamicService.kt
// (community posts with images, likes, comments and replies, reports, and the like/comment notices
// their authors get). user/user_info.php is UserHandler's. Posts' and comments' dte are in
// milliseconds (the feed and comment adapters format them unscaled); notices' dte in seconds.
package com.melvimex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class DynamicHandler {

    static void register() {
        StubServer.api("lt/topic_lst.php", DynamicHandler::posts);
        StubServer.api("lt/topic_detail.php", c -> {
            JsonObject p = post(c, c.lng("id", 0));
            JsonObject o = new JsonObject();
            o.add("dynamic", view(c.state, p, viewer(c)));
            o.add("comments", comments(c.state, p, 1));
            return o;
        });
        StubServer.api("lt/topic_add.php", DynamicHandler::publish);
        StubServer.api("lt/topic_del.php", c -> {
            JsonObject u = c.user(), p = post(c, c.lng("id", 0));
            if (State.l(p, "aid") != State.l(u, "id") && State.i(u, "manager") != 1) throw Fail.of("只能删除自己的帖子");
            p.addProperty("_deleted", true);
            return new JsonObject();
        });
        StubServer.api("lt/topic_zan.php", DynamicHandler::like);
        StubServer.api("lt/reply_lst.php", c -> comments(c.state, post(c, c.lng("id", 0)), c.num("pge", 1)));
        StubServer.api("lt/reply_add.php", DynamicHandler::comment);
        StubServer.api("lt/report.php", DynamicHandler::report);
        StubServer.api("lt/msg_lst.php", DynamicHandler::notices);
    }

    private static long viewer(Call c) {
        JsonObject u = c.viewer();
        return u == null ? 0 : State.l(u, "id");
    }

    private static JsonObject post(Call c, long id) throws Fail {
        JsonObject p = c.state.byId("posts", id);
        if (p == null || State.flag(p, "_deleted")) throw Fail.of("帖子不存在或已删除");
        return p;
    }

    private static long ms() {
        return System.currentTimeMillis();
    }

    private static List<JsonObject> replies(State s, long pid) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : s.table("replies")) if (State.l(r, "pid") == pid && !State.flag(r, "_deleted")) rows.add(r);
        return rows;
    }

    /** aid, anm, aim, atp of user uid under prefix a (or b: bid, bnm). */
    private static void author(State s, JsonObject o, String idKey, String nameKey, String imgKey, String tpeKey, long uid) {
        JsonObject u = s.byId("users", uid);
        o.addProperty(idKey, uid);
        o.addProperty(nameKey, u == null ? "" : State.s(u, "name"));
        if (imgKey != null) o.addProperty(imgKey, u == null ? "" : State.s(u, "avatar"));
        if (tpeKey != null) o.addProperty(tpeKey, u != null && State.i(u, "vipTpe") > 0 ? 1 : 0);
    }

    /** DynamicEntity (SimpleDynamic's names too): zan 1 when the viewer likes it. */
    static JsonObject view(State s, JsonObject p, long viewer) {
        JsonObject o = new JsonObject();
        o.add("id", p.get("id"));
        author(s, o, "aid", "anm", "aim", "atp", State.l(p, "aid"));
        for (String k : new String[]{"tpe", "nme", "cmt", "img", "dte"}) o.add(k, p.get(k));
        JsonArray likes = p.getAsJsonArray("likes");
        o.addProperty("cnt_hf", replies(s, State.l(p, "id")).size());
        o.addProperty("cnt_dz", likes.size());
        o.addProperty("zan", likes.contains(new JsonPrimitive(viewer)) ? 1 : 0);
        return o;
    }

    /**
     * BaseList of DynamicEntity: me 1 the posts uid liked or commented on; else with aid the posts
     * of aid; else all (UserPageActivity: tab 发布 sends aid, tab 参与 sends uid with me 1). tpe: the kind of post; odr 1 the most liked and commented first, else newest.
     */
    private static Object posts(Call c) {
        long uid = c.lng("uid", 0), aid = c.lng("aid", 0), viewer = viewer(c);
        boolean own = c.num("me", 0) == 1;
        int tpe = c.num("tpe", 1), pge = c.num("pge", 1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : c.state.table("posts")) {
            if (State.flag(p, "_deleted") || State.i(p, "tpe") != tpe) continue;
            if (own) {
                boolean took = p.getAsJsonArray("likes").contains(new JsonPrimitive(uid));
                for (JsonObject r : replies(c.state, State.l(p, "id"))) took |= State.l(r, "aid") == uid;
                if (!took) continue;
            } else if (aid != 0) {
                if (State.l(p, "aid") != aid) continue;
            }
            rows.add(p);
        }
        Comparator<JsonObject> order = Comparator.comparingLong(p -> State.l(p, "dte"));
        if (c.num("odr", 0) == 1) {
            order = Comparator.comparingInt((JsonObject p) -> p.getAsJsonArray("likes").size()
                    + replies(c.state, State.l(p, "id")).size()).thenComparing(order);
        }
        rows.sort(order.reversed());
        JsonArray a = new JsonArray();
        for (JsonObject p : State.page(rows, pge)) a.add(view(c.state, p, viewer));
        JsonObject o = new JsonObject();
        o.addProperty("page", pge);
        o.addProperty("all", rows.size());
        o.add("list", a);
        return o;
    }

    /** DynamicComment page: top-level comments, oldest first, each with all its replies (Reply). */
    private static JsonArray comments(State s, JsonObject p, int pge) {
        List<JsonObject> all = replies(s, State.l(p, "id")), top = new ArrayList<>();
        for (JsonObject r : all) if (State.l(r, "hid") == 0) top.add(r);
        JsonArray a = new JsonArray();
        for (JsonObject r : State.page(top, pge)) {
            JsonObject o = new JsonObject();
            o.add("id", r.get("id"));
            author(s, o, "aid", "anm", "aim", "apt", State.l(r, "aid"));
            o.add("cmt", r.get("cmt"));
            o.add("dte", r.get("dte"));
            o.addProperty("bid", 0);
            JsonArray sub = new JsonArray();
            for (JsonObject x : all) if (State.l(x, "hid") == State.l(r, "id")) sub.add(reply(s, x));
            o.add("replies", sub);
            a.add(o);
        }
        return a;
    }

    /** Reply {id, aid, anm, aim, cmt, bid, bnm}. */
    private static JsonObject reply(State s, JsonObject r) {
        JsonObject o = new JsonObject();
        o.add("id", r.get("id"));
        author(s, o, "aid", "anm", "aim", null, State.l(r, "aid"));
        o.add("cmt", r.get("cmt"));
        author(s, o, "bid", "bnm", null, null, State.l(r, "bid"));
        o.add("dte", r.get("dte"));
        return o;
    }

    /** A like (tpe 0) or comment (tpe 1, cmt) notice for user to about post pid, unless to is the actor. */
    private static void notice(State s, long from, long to, int tpe, long pid, String cmt) {
        if (from == to || to == 0) return;
        JsonObject n = new JsonObject();
        n.addProperty("uid", from);
        n.addProperty("to", to);
        n.addProperty("tpe", tpe);
        n.addProperty("pid", pid);
        n.addProperty("cmt", cmt);
        n.addProperty("dte", State.now());
        s.add("postNotices", n);
    }

    /** img: a JSON list of the uploaded images' URLs; BaseResult.id = the post. */
    private static Object publish(Call c) throws Fail {
        long uid = State.l(c.user(), "id");
        String cmt = c.str("cmt", "").trim(), img = c.str("img", "[]").trim();
        JsonArray images;
        try {
            images = JsonParser.parseString(img.isEmpty() ? "[]" : img).getAsJsonArray();
        } catch (RuntimeException e) {
            throw Fail.of("图片格式错误");
        }
        if (cmt.isEmpty() && images.size() == 0) throw Fail.of("说点什么吧");
        if (images.size() > 9) throw Fail.of("最多9张图片");
        JsonObject p = new JsonObject();
        p.addProperty("aid", uid);
        p.addProperty("tpe", c.num("tpe", 1));
        p.addProperty("nme", c.str("nme", ""));
        p.addProperty("cmt", cmt);
        p.addProperty("img", images.toString());
        p.addProperty("dte", ms());
        p.add("likes", new JsonArray());
        c.state.add("posts", p);
        return CommHandler.result(State.l(p, "id"), "", "", 1);
    }

    /** Likes the post, or takes the caller's like back. */
    private static Object like(Call c) throws Fail {
        long uid = State.l(c.user(), "id");
        JsonObject p = post(c, c.lng("id", 0));
        JsonArray likes = p.getAsJsonArray("likes");
        if (!likes.remove(new JsonPrimitive(uid))) {
            likes.add(uid);
            notice(c.state, uid, State.l(p, "aid"), 0, State.l(p, "id"), "");
        }
        return view(c.state, p, uid);
    }

    /**
     * A comment on post pid (hid 0), or a reply under its comment hid to user bid (0: the
     * comment's author). ReplyUpload {id, reply}: reply's aid/anm name the user replied to.
     */
    private static Object comment(Call c) throws Fail {
        long uid = State.l(c.user(), "id");
        JsonObject p = post(c, c.lng("pid", 0));
        String text = c.req("cmt", "请输入评论内容");
        long hid = c.lng("hid", 0), bid = c.lng("bid", 0);
        if (hid != 0) {
            JsonObject top = c.state.byId("replies", hid);
            if (top == null || State.l(top, "pid") != State.l(p, "id") || State.l(top, "hid") != 0) throw Fail.of("评论不存在");
            if (bid == 0) bid = State.l(top, "aid");
            if (c.state.byId("users", bid) == null) throw Fail.of("回复的用户不存在");
        }
        JsonObject r = new JsonObject();
        r.add("pid", p.get("id"));
        r.addProperty("hid", hid);
        r.addProperty("aid", uid);
        r.addProperty("bid", hid == 0 ? 0 : bid);
        r.addProperty("cmt", text);
        r.addProperty("dte", ms());
        c.state.add("replies", r);
        notice(c.state, uid, hid == 0 ? State.l(p, "aid") : bid, 1, State.l(p, "id"), text);
        JsonObject o = new JsonObject();
        o.add("id", r.get("id"));
        if (hid != 0) {
            JsonObject to = new JsonObject();
            to.add("id", r.get("id"));
            author(c.state, to, "aid", "anm", "aim", null, bid);
            to.addProperty("cmt", text);
            author(c.state, to, "bid", "bnm", null, null, bid);
            o.add("reply", to);
        }
        return o;
    }

    /** A report of post pid (or user uid): tpe the reason, cmt the text. */
    private static Object report(Call c) throws Fail {
        JsonObject u = c.viewer();
        if (u == null) throw Fail.login();
        long me = State.l(u, "id");
        JsonObject r = new JsonObject();
        r.addProperty("from", me);
        r.addProperty("pid", c.str("pid", ""));
        r.addProperty("uid", c.str("uid", ""));
        r.addProperty("tpe", c.num("tpe", 0));
        r.addProperty("cmt", c.str("cmt", ""));
        r.addProperty("dte", State.now());
        if (State.s(r, "pid").isEmpty() && State.s(r, "uid").isEmpty()) throw Fail.of("请选择举报对象");
        c.state.add("reports", r);
        c.message = "举报成功，我们会尽快处理";
        return State.pub(r);
    }

    /** NoticeEntity page of the caller's like (tpe 0) or comment (tpe 1) notices, newest first; they become read. */
    private static Object notices(Call c) throws Fail {
        long uid = State.l(c.user(), "id");
        int tpe = c.num("tpe", 0) == 0 ? 0 : 1;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : c.state.table("postNotices")) {
            if (State.l(n, "to") == uid && State.i(n, "tpe") == tpe) {
                rows.add(n);
                n.addProperty("_read", true);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject n) -> State.l(n, "id")).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject n : State.page(rows, c.num("pge", 1))) {
            JsonObject p = c.state.byId("posts", State.l(n, "pid")), u = c.state.byId("users", State.l(n, "uid"));
            if (p == null || u == null) continue;
            JsonObject o = State.pub(n);
            o.remove("to");
            JsonObject d = view(c.state, p, uid);
            d.addProperty("id", State.s(p, "id"));
            o.add("dynamic", d);
            o.add("user", CommunityHandler.simpleUser(u));
            a.add(o);
        }
        return a;
    }
}
