// Stand-in for the sipphone door-station SDK (com.sipphone.sdk.access, not served): where the door-station web API
// is (set by the app, e.g. "http://127.0.0.1:8090") and the access token it handed out.
package com.sipphone.sdk.access;

public class WebApiConstants {

    private static volatile String httpServer;
    private static volatile String accessToken = "";

    public static void setHttpServer(String server) {
        httpServer = server;
    }

    public static String getHttpServer() {
        return httpServer;
    }

    static String getAccessToken() {
        return accessToken;
    }

    static void setAccessToken(String token) {
        accessToken = token == null ? "" : token;
    }
}
