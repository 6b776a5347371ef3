// Stands in for the door station's web API (203.0.113.10:21664 in the code; the sesame.doorUrl
// setting points its callers here): house structures and unit devices (MallService's @Url GETs),
// and the calls of the com.sipphone.sdk.access stand-in (access token, key cases, open door,
// temporary passwords). Plain JSON with the station's PascalCase names, no envelope; a refusal is
// an HTTP status with {"Message": ...}. Every call but AccessToken needs Authorization: Bearer
// with a token from lock/token.php or /api/AccessToken.
package com.melvimex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class DoorStationHandler {

    static void register() {
        StubServer.raw("/api/tenantstructures", DoorStationHandler::structures);
        StubServer.raw("/api/VillageDevices", DoorStationHandler::unitDevices);
        StubServer.raw("/api/AccessToken", DoorStationHandler::accessToken);
        StubServer.raw("/api/KeyCases", DoorStationHandler::keyCases);
        StubServer.raw("/api/OpenDoor", DoorStationHandler::openDoor);
        StubServer.raw("/api/GeneralSecretCodeWithOpenDoor", DoorStationHandler::secretCode);
    }

    private static String tenant(Call c) throws Fail {
        String t = c.str("tenantCode", "");
        if (c.state.find("houseStructures", "_tenant", t) == null) throw new Fail(404, "Unknown tenant " + t);
        return t;
    }

    /** HouseStructure rows under ParentStructureID (0: the tenant's villages). */
    private static Object structures(Call c) throws Fail {
        c.bearer();
        String t = tenant(c);
        long parent = c.lng("parentStructureID", 0);
        JsonArray out = new JsonArray();
        for (JsonObject s : c.state.table("houseStructures")) {
            if (State.s(s, "_tenant").equals(t) && State.l(s, "ParentStructureID") == parent) out.add(State.pub(s));
        }
        return out;
    }

    /** UnitDevice rows of the building whose StructureDirectory is directory (the app asks by building). */
    private static Object unitDevices(Call c) throws Fail {
        c.bearer();
        String t = tenant(c), dir = c.str("directory", "");
        JsonArray out = new JsonArray();
        for (JsonObject d : c.state.table("doorDevices")) {
            if (State.s(d, "_tenant").equals(t) && State.s(d, "_dir").equals(dir)) out.add(State.pub(d));
        }
        return out;
    }

    /** The door devices user uid may open: its approved houses' gate (dev) and every device above its house. */
    static List<JsonObject> keys(State s, long uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : s.table("doorDevices")) {
            String dir = State.s(d, "_dir");
            for (JsonObject h : s.table("houses")) {
                if (State.l(h, "uid") != uid || State.i(h, "ste") != 1) continue;
                String stc = State.s(h, "stc");
                if (State.s(h, "dev").equals(State.s(d, "LocalDirectory")) || stc.equals(dir) || stc.startsWith(dir + "-")) {
                    out.add(d);
                    break;
                }
            }
        }
        return out;
    }

    /** Records an opening and tells the user in the lock messages (lock/notice.php). */
    static void opened(State s, long uid, JsonObject device, String how) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("dev", State.s(device, "LocalDirectory"));
        o.addProperty("how", how);
        o.addProperty("dte", State.now());
        s.add("doorOpens", o);
        JsonObject n = new JsonObject();
        n.addProperty("uid", uid);
        n.addProperty("cmt", how + "：" + State.s(device, "DeviceName"));
        n.addProperty("dte", State.now());
        s.add("lockNotices", n);
    }

    /** The user named by userName (its id) whose door uuid is uuid. */
    private static JsonObject member(Call c) throws Fail {
        JsonObject u = c.state.byId("users", c.str("userName", ""));
        if (u == null || State.flag(u, "_cancelled") || !State.s(u, "uuid").equalsIgnoreCase(c.str("uuid", ""))) {
            throw new Fail(403, "Unknown user");
        }
        return u;
    }

    private static Object accessToken(Call c) throws Fail {
        JsonObject u = member(c);
        JsonObject o = new JsonObject();
        o.addProperty("AccessToken", LockHandler.doorToken(c.state, State.l(u, "id")));
        o.addProperty("ExpiresIn", 7200);
        return o;
    }

    private static JsonObject caller(Call c) throws Fail {
        long uid = c.bearer();
        JsonObject u = member(c);
        if (State.l(u, "id") != uid) throw new Fail(403, "Token does not belong to this user");
        tenant(c);
        return u;
    }

    /** KeyInfo rows: VillageID, VillageName, LocalDirectory, DeviceName. */
    private static Object keyCases(Call c) throws Fail {
        JsonObject u = caller(c);
        JsonArray out = new JsonArray();
        for (JsonObject d : keys(c.state, State.l(u, "id"))) {
            JsonObject k = new JsonObject();
            k.add("VillageID", d.get("_villageId"));
            k.add("VillageName", d.get("_villageName"));
            k.add("LocalDirectory", d.get("LocalDirectory"));
            k.add("DeviceName", d.get("DeviceName"));
            out.add(k);
        }
        return out;
    }

    private static Object openDoor(Call c) throws Fail {
        JsonObject u = caller(c);
        String dev = c.str("localDirectory", "");
        for (JsonObject d : keys(c.state, State.l(u, "id"))) {
            if (State.s(d, "LocalDirectory").equals(dev)) {
                opened(c.state, State.l(u, "id"), d, "呼叫开门");
                JsonObject o = new JsonObject();
                o.addProperty("Message", "OK");
                return o;
            }
        }
        throw new Fail(403, "No key for " + dev);
    }

    /** lock.utils.GeneralSecretCodeBean: the temporary password is loaded into the listed devices. */
    private static Object secretCode(Call c) throws Fail {
        long uid = c.bearer();
        JsonObject b = c.json().getAsJsonObject();
        String pwd = b.has("Password") ? b.get("Password").getAsString() : "";
        if (!pwd.matches("\\d{4,8}")) throw new Fail(400, "Invalid Password");
        JsonArray devs = b.has("DeviceLocalDirectoryArray") ? b.getAsJsonArray("DeviceLocalDirectoryArray") : new JsonArray();
        List<JsonObject> keys = keys(c.state, uid);
        for (JsonElement n : devs) {
            boolean mine = false;
            for (JsonObject d : keys) mine |= State.s(d, "LocalDirectory").equals(n.getAsString());
            if (!mine) throw new Fail(403, "No key for " + n.getAsString());
        }
        JsonObject row = b.deepCopy();
        row.addProperty("uid", uid);
        c.state.add("doorSecretCodes", row);
        JsonObject o = new JsonObject();
        o.addProperty("Message", "OK");
        o.addProperty("RequestID", b.has("RequestID") ? b.get("RequestID").getAsString() : "");
        return o;
    }
}
