// Stand-in for the sipphone door-station SDK (com.sipphone.sdk.access, not served): gets the user's access token
// (and SIP account) from the door-station web API: POST {server}/api/user/accesstoken {"UUID","UserName"} ->
// {"Data":{"AccessToken","SipAccount"}}. The listener hears onPre at once and onPost on the main thread.
package com.sipphone.sdk.access;

import android.content.Context;

import com.sipphone.sdk.SipCorePreferences;

import org.json.JSONObject;

public class WebUserApi {

    public interface onAccessTokenListener {
        void onPreAccessToken();

        void onPostAccessToken(WebReponse reponse);
    }

    private onAccessTokenListener listener;

    public WebUserApi(Context context) {
    }

    public void setOnAccessTokenListener(onAccessTokenListener listener) {
        this.listener = listener;
    }

    public void accessToken(String uuid, String userName) {
        final onAccessTokenListener l = listener;
        if (l != null) l.onPreAccessToken();
        WebClient.post("/api/user/accesstoken", WebClient.json("UUID", uuid, "UserName", userName), (reponse, body) -> {
            if (reponse.getStatusCode() == 200) {
                JSONObject data = body.optJSONObject("Data");
                if (data != null) {
                    WebApiConstants.setAccessToken(data.optString("AccessToken"));
                    SipCorePreferences.instance().setSipAccount(data.optString("SipAccount", null));
                }
            }
            if (l != null) l.onPostAccessToken(reponse);
        });
    }
}
