// Stands in for the app's HTTP server: the endpoints of user/service/LoginService.kt (SMS code,
// password, code and WeChat login), and for WeChat's open API that its @Url calls reach
// (sns/oauth2/access_token, sns/userinfo; a setting points them at this machine).
package com.melvimex.stubserver;

import com.google.gson.JsonObject;

final class LoginHandler {

    static void register() {
        StubServer.api("user/code.php", LoginHandler::sendCode);
        StubServer.api("user/login_pass.php", LoginHandler::loginPass);
        StubServer.api("user/login_code.php", LoginHandler::loginCode);
        StubServer.api("user/login_wx.php", LoginHandler::loginWechat);
        StubServer.raw("/sns/oauth2/access_token", LoginHandler::wechatToken);
        StubServer.raw("/sns/userinfo", LoginHandler::wechatUser);
    }

    static String phone(Call c) throws Fail {
        String phone = c.req("phone", "请输入手机号");
        if (!phone.matches("1\\d{10}")) throw Fail.of("手机号格式不正确");
        return phone;
    }

    /** Sends a 6-digit code to the phone (read by StubServer.lastSmsCode); the message is shown. */
    private static Object sendCode(Call c) throws Fail {
        String phone = phone(c);
        c.state.smsCodes.put(phone, State.random(6));
        c.message = "验证码已发送";
        return null;
    }

    /** Checks and uses up the last code sent to the phone. */
    static void checkCode(Call c, String phone) throws Fail {
        String code = c.req("code", "请输入验证码");
        if (!code.equals(c.state.smsCodes.get(phone))) throw Fail.of("验证码错误");
        c.state.smsCodes.remove(phone);
    }

    static JsonObject userByPhone(State s, String phone) {
        for (JsonObject u : s.table("users")) {
            if (State.s(u, "phone").equals(phone) && !State.flag(u, "_cancelled")) return u;
        }
        return null;
    }

    private static Object loginPass(Call c) throws Fail {
        String phone = phone(c);
        String pass = c.req("pass", "请输入密码");
        JsonObject u = userByPhone(c.state, phone);
        if (u == null) throw Fail.of("账号不存在，请先注册");
        if (State.s(u, "_pass").isEmpty() || !State.s(u, "_pass").equals(pass)) throw Fail.of("账号或密码错误");
        return access(c.state, u);
    }

    /** Logs in by SMS code; an unknown phone is registered, and a given pass becomes the password. */
    private static Object loginCode(Call c) throws Fail {
        String phone = phone(c);
        checkCode(c, phone);
        String pass = c.str("pass", "");
        JsonObject u = userByPhone(c.state, phone);
        if (u == null) {
            long id = c.state.nextId("users");
            u = new JsonObject();
            u.addProperty("id", id);
            u.addProperty("name", "用户" + phone.substring(7));
            u.addProperty("phone", phone);
            u.addProperty("avatar", "");
            u.addProperty("balance", 0.0);
            u.addProperty("vipTpe", 0);
            u.addProperty("no", "SS" + id);
            u.addProperty("uuid", java.util.UUID.randomUUID().toString().toUpperCase());
            u.addProperty("sqbm", State.s(c.state.config, "tenantCode"));
            u.addProperty("http", State.s(c.state.config, "doorHost"));
            c.state.add("users", u);
        }
        if (!pass.isEmpty()) {
            if (pass.length() < 6) throw Fail.of("密码至少6位");
            u.addProperty("_pass", pass);
        }
        return access(c.state, u);
    }

    /** UserAccessToken of the user bound to this openid, or id 0 when none is (the app then binds). */
    private static Object loginWechat(Call c) throws Fail {
        String openid = c.req("openid", "微信授权失败");
        JsonObject u = null;
        for (JsonObject x : c.state.table("users")) {
            if (State.s(x, "_openid").equals(openid) && !State.flag(x, "_cancelled")) u = x;
        }
        if (u != null) return access(c.state, u);
        JsonObject o = new JsonObject();
        o.addProperty("id", 0);
        o.addProperty("token", "");
        o.addProperty("url", "");
        return o;
    }

    /** comm/entity/UserAccessToken: id, token, url. */
    private static JsonObject access(State s, JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", State.l(u, "id"));
        o.addProperty("token", s.login(u));
        o.addProperty("url", StubServer.baseUrl());
        return o;
    }

    // ----- WeChat's open API -----

    private static JsonObject wechatError(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        return o;
    }

    /** A code WeChat gave the app (StubServer.wechatAuthCode) becomes an access token, once. */
    private static Object wechatToken(Call c) {
        String openid = c.state.wechatCodes.remove(c.str("code", ""));
        if (openid == null) return wechatError(40029, "invalid code");
        // Any non-empty appid and secret pass here, unlike WeChat, which rejects a pair that does
        // not belong to a registered app; the code was already removed from wechatCodes on the
        // line above, so it is used up even when this check fails.
        if (c.str("appid", "").isEmpty() || c.str("secret", "").isEmpty()) return wechatError(40013, "invalid appid");
        String token = State.token();
        c.state.wechatTokens.put(token, openid);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        // This stub only reports expires_in: the token stays in wechatTokens and keeps working for
        // sns/userinfo with no time limit, unlike WeChat, whose access token stops working after
        // that many seconds.
        o.addProperty("expires_in", 7200);
        o.addProperty("refresh_token", State.token());
        o.addProperty("openid", openid);
        o.addProperty("scope", "snsapi_userinfo");
        o.addProperty("unionid", "u-" + openid);
        return o;
    }

    private static Object wechatUser(Call c) {
        String openid = c.state.wechatTokens.get(c.str("access_token", ""));
        if (openid == null || !openid.equals(c.str("openid"))) return wechatError(40001, "invalid credential, access_token is invalid");
        JsonObject w = c.state.find("wechatAccounts", "openid", openid);
        return w == null ? wechatError(46004, "user not exist") : State.pub(w);
    }
}
