// Stand-in for the sipphone door-station SDK (com.sipphone.sdk.access, not served): the user's door keys and opening
// a door, over the door-station web API with the token from WebUserApi:
// GET /api/KeyCases?tenantCode&uuid&userName -> [{VillageID, VillageName, LocalDirectory, DeviceName}];
// POST /api/OpenDoor form tenantCode, uuid, userName, localDirectory -> 200 when opened.
// The listener hears onPre* at once, onPost* (and onKeyCaseFinish with the keys on 200) on the main thread.
package com.sipphone.sdk.access;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WebKeyCaseApi {

    public interface onKeyCaseListener {
        void onPreKeyCase();

        void onPostKeyCase(WebReponse reponse);

        void onKeyCaseFinish(List<KeyInfo> keyInfos);

        void onPreUnlock();

        void onPostUnlock(WebReponse reponse);
    }

    private volatile onKeyCaseListener listener;

    public WebKeyCaseApi(Context context) {
    }

    public void setOnKeyCaseListener(onKeyCaseListener listener) {
        this.listener = listener;
    }

    public void getKeyCase(String tenantCode, String uuid, String userName) {
        onKeyCaseListener l = listener;
        if (l != null) l.onPreKeyCase();
        Map<String, String> query = new LinkedHashMap<>();
        query.put("tenantCode", tenantCode);
        query.put("uuid", uuid);
        query.put("userName", userName);
        WebClient.get("/api/KeyCases", query, (reponse, body) -> {
            List<KeyInfo> keys = null;
            if (reponse.getStatusCode() == 200) {
                try {
                    JSONArray data = new JSONArray(body);
                    keys = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject k = data.getJSONObject(i);
                        keys.add(new KeyInfo(k.optInt("VillageID"), k.optString("VillageName"),
                                k.optString("LocalDirectory"), k.optString("DeviceName")));
                    }
                } catch (JSONException e) {
                    reponse = new WebReponse(-1, "bad answer: " + body);
                    keys = null;
                }
            }
            onKeyCaseListener now = listener;
            if (now == null) return;
            now.onPostKeyCase(reponse);
            if (keys != null) now.onKeyCaseFinish(keys);
        });
    }

    public void openDoor(String tenantCode, String uuid, String userName, String localDirectory) {
        onKeyCaseListener l = listener;
        if (l != null) l.onPreUnlock();
        Map<String, String> form = new LinkedHashMap<>();
        form.put("tenantCode", tenantCode);
        form.put("uuid", uuid);
        form.put("userName", userName);
        form.put("localDirectory", localDirectory);
        WebClient.post("/api/OpenDoor", form, (reponse, body) -> {
            onKeyCaseListener now = listener;
            if (now != null) now.onPostUnlock(reponse);
        });
    }
}
