// Stands in for the app's HTTP server: a refused request, sent as the envelope's error_code and
// error_msg (or, on the door station's and WeChat's plain routes, as the HTTP status).
package com.melvimex.stubserver;

public final class Fail extends Exception {
    final int code;

    public Fail(int code, String msg) {
        super(msg);
        this.code = code;
    }

    /** error_code -1 (GlobalErrorProcessor.STATUS_ERROR): the app shows the message. */
    public static Fail of(String msg) {
        return new Fail(-1, msg);
    }

    /** error_code 401 (GlobalErrorProcessor.STATUS_UNAUTHORIZED): no valid uid and token. */
    public static Fail login() {
        return new Fail(401, "登录已失效，请重新登录");
    }
}
