// Stand-in for the sipphone door-station SDK (com.sipphone.sdk.access, not served): gets the user's access token from
// the door-station web API (POST /api/AccessToken form uuid, userName -> {"AccessToken": ...}); with it the user's id
// becomes the SIP account SipService registers. The listener hears onPre at once and onPost on the main thread.
package com.sipphone.sdk.access;

import android.content.Context;

import com.sipphone.sdk.SipCorePreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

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
        Map<String, String> form = new LinkedHashMap<>();
        form.put("uuid", uuid);
        form.put("userName", userName);
        WebClient.post("/api/AccessToken", form, (reponse, body) -> {
            if (reponse.getStatusCode() == 200) {
                try {
                    WebApiConstants.setAccessToken(new JSONObject(body).getString("AccessToken"));
                    SipCorePreferences.instance().setSipAccount(userName);
                } catch (JSONException e) {
                    reponse = new WebReponse(-1, "bad answer: " + body);
                }
            }
            if (l != null) l.onPostAccessToken(reponse);
        });
    }
}
