// Stand-in for the sipphone door-station SDK (com.sipphone.sdk.access, not served): the door-station web API's address
// as the app sets it (the setting "sesame.doorUrl" takes its place on this machine, see WebClient) and the access
// token the station handed out.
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
