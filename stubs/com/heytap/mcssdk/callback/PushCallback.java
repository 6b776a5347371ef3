// Stand-in for OPPO/HeyTap push SDK (com.heytap.mcssdk 2.x, not served): the registration callback.
package com.heytap.mcssdk.callback;

public interface PushCallback {
    void onRegister(int responseCode, String registerID);
}
