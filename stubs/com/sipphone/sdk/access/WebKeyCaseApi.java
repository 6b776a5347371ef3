// Stand-in for the sipphone door-station SDK (com.sipphone.sdk.access, not served): the user's door keys and
// opening a door, over the door-station web API (header "AccessToken" from WebUserApi):
// POST {server}/api/keycase/list {"TenantCode","UUID","UserName"} ->
//   {"Data":[{"VillageID","VillageName","LocalDirectory","DeviceName"}]};
// POST {server}/api/keycase/opendoor {"TenantCode","UUID","UserName","LocalDirectory"} -> 200 when opened.
// The listener hears onPre* at once, onPost* (and onKeyCaseFinish with the keys on 200) on the main thread.
package com.sipphone.sdk.access;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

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
        WebClient.post("/api/keycase/list", WebClient.json("TenantCode", tenantCode, "UUID", uuid, "UserName", userName),
                (reponse, body) -> {
                    onKeyCaseListener now = listener;
                    if (now == null) return;
                    now.onPostKeyCase(reponse);
                    if (reponse.getStatusCode() != 200) return;
                    List<KeyInfo> keys = new ArrayList<>();
                    JSONArray data = body.optJSONArray("Data");
                    for (int i = 0; data != null && i < data.length(); i++) {
                        JSONObject k = data.optJSONObject(i);
                        if (k == null) continue;
                        keys.add(new KeyInfo(k.optInt("VillageID"), k.optString("VillageName"),
                                k.optString("LocalDirectory"), k.optString("DeviceName")));
                    }
                    now.onKeyCaseFinish(keys);
                });
    }

    public void openDoor(String tenantCode, String uuid, String userName, String localDirectory) {
        onKeyCaseListener l = listener;
        if (l != null) l.onPreUnlock();
        WebClient.post("/api/keycase/opendoor",
                WebClient.json("TenantCode", tenantCode, "UUID", uuid, "UserName", userName, "LocalDirectory", localDirectory),
                (reponse, body) -> {
                    onKeyCaseListener now = listener;
                    if (now != null) now.onPostUnlock(reponse);
                });
    }
}
