// Stand-in for the sipphone door-station SDK (com.sipphone.sdk.access, not served): the answer of one web API call
// (HTTP status, or -1 when the station could not be reached; the body or the error text).
package com.sipphone.sdk.access;

public class WebReponse {

    private final int statusCode;
    private final String message;

    public WebReponse(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
