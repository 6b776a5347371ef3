// Stands in for the app's HTTP server's link to NetEase's IM cloud: its users' IM accounts (account = uid,
// token = login token, name), the teams the server makes (im/team_create.php) and its seed teams are made, and
// its mutes of team members (im/mute.php) are set, in the NIM SDK stand-in's in-memory cloud
// (com.netease.nimlib.cloud.NimCloud) when that class is on the class path; without it the server
// keeps its users and teams to itself.
package com.melvimex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

final class Im {

    private Im() {
    }

    private static Object cloud() {
        try {
            return Class.forName("com.netease.nimlib.cloud.NimCloud").getMethod("get").invoke(null);
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }

    private static List<String> members(JsonObject team) {
        return ids(team, "members");
    }

    private static List<String> ids(JsonObject team, String key) {
        List<String> m = new ArrayList<>();
        if (team.has(key)) for (JsonElement e : team.getAsJsonArray(key)) m.add(e.getAsString());
        return m;
    }

    /** Creates or updates the user's IM account: the token the app logs in with (null keeps it), name and avatar. */
    static void account(JsonObject user, String token) {
        Object cloud = cloud();
        if (cloud == null) return;
        try {
            cloud.getClass().getMethod("register", String.class, String.class, String.class, String.class)
                    .invoke(cloud, State.s(user, "id"), token, State.s(user, "name"), State.s(user, "avatar"));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("IM cloud refused the account " + State.s(user, "id"), e);
        }
    }

    /** Makes the team in the IM cloud; returns its tid, or null when there is no cloud. */
    static String createTeam(JsonObject team) {
        Object cloud = cloud();
        if (cloud == null) return null;
        try {
            Method m = cloud.getClass().getMethod("createTeam", String.class, String.class, String.class, String.class,
                    String.class, List.class);
            return (String) m.invoke(cloud, State.s(team, "owner"), State.s(team, "nme"), State.s(team, "img"),
                    State.s(team, "cmt"), State.s(team, "ext"), members(team));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("IM cloud refused the team", e);
        }
    }

    /** Mutes the member of team tid in the IM cloud for minutes; 0 lifts the mute. */
    static void mute(String tid, String aid, int minutes) {
        Object cloud = cloud();
        if (cloud == null) return;
        try {
            cloud.getClass().getMethod("muteMember", String.class, String.class, int.class).invoke(cloud, tid, aid, minutes);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("IM cloud refused the mute", e);
        }
    }

    /** Puts the server's users and seed teams (with their tids and managers) into the IM cloud, if it can take a team with a given tid. */
    static void seed(State s) {
        Object cloud = cloud();
        if (cloud == null) return;
        for (JsonObject u : s.table("users")) account(u, null);
        Method put;
        try {
            put = cloud.getClass().getMethod("putTeam", String.class, String.class, String.class, String.class,
                    String.class, String.class, List.class, List.class);
        } catch (NoSuchMethodException e) {
            return;
        }
        for (JsonObject t : s.table("teams")) {
            try {
                put.invoke(cloud, State.s(t, "id"), State.s(t, "owner"), State.s(t, "nme"), State.s(t, "img"),
                        State.s(t, "cmt"), State.s(t, "ext"), members(t), ids(t, "managers"));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("IM cloud refused seed team " + State.s(t, "id"), e);
            }
        }
    }
}
