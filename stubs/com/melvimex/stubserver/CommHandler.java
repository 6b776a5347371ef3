// Stands in for the app's HTTP server: the endpoints of base/service/CommService.kt (file upload,
// muting a team member for a time, kept and set in the IM cloud; the customer-service account).
package com.melvimex.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class CommHandler {

    static void register() {
        StubServer.api("gbl/upload.php", CommHandler::upload);
        StubServer.api("im/mute.php", CommHandler::mute);
        StubServer.api("else/zxkf.php", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("uid", State.l(c.state.config, "serviceUid"));
            return o;
        });
    }

    /** Keeps the multipart file and answers BaseResult with the URL it is served at. */
    private static Object upload(Call c) throws Fail {
        c.user();
        if (c.files.isEmpty()) throw Fail.of("请选择要上传的文件");
        Call.Part p = c.files.get(0);
        String fn = p.filename == null ? "" : p.filename;
        String ext = fn.contains(".") ? fn.substring(fn.lastIndexOf('.') + 1) : "jpg";
        long id = c.state.nextId("uploads");
        String name = id + "." + ext;
        c.state.files.put(name, p.data);
        c.state.fileTypes.put(name, p.type);
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("url", StubServer.baseUrl() + "files/" + name);
        c.state.add("uploads", row);
        return result(id, State.s(row, "url"), "", 0);
    }

    /** opt 1 mutes member aid of team tid for min minutes, opt 0 lifts it. */
    private static Object mute(Call c) throws Fail {
        JsonObject me = c.user();
        String tid = c.req("tid", "缺少群号"), aid = c.req("aid", "缺少成员");
        JsonObject team = c.state.byId("teams", tid);
        long uid = State.l(me, "id");
        if (team != null && State.l(team, "owner") != uid
                && !(team.has("managers") && team.getAsJsonArray("managers").contains(new JsonPrimitive(uid)))) {
            throw Fail.of("只有群主或管理员可以禁言");
        }
        if (team != null && State.s(team, "owner").equals(aid)) throw Fail.of("不能禁言群主");
        int opt = c.num("opt", 0), min = c.num("min", 0);
        c.state.table("teamMutes").removeIf(m -> State.s(m, "tid").equals(tid) && State.s(m, "aid").equals(aid));
        if (opt == 1) {
            if (min <= 0) throw Fail.of("请选择禁言时长");
            JsonObject m = new JsonObject();
            m.addProperty("tid", tid);
            m.addProperty("aid", aid);
            m.addProperty("until", State.now() + min * 60L);
            c.state.add("teamMutes", m);
        }
        Im.mute(tid, aid, opt == 1 ? min : 0);
        return result(0, "", tid, opt);
    }

    /** base/http/entity/BaseResult. */
    static JsonObject result(long id, String url, String tid, int state) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("url", url);
        o.addProperty("tid", tid);
        o.addProperty("state", state);
        o.addProperty("order_id", 0);
        return o;
    }
}
