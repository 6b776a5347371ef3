// Stand-in for OPPO/HeyTap push SDK (com.heytap.mcssdk 2.x, not served): empty PushCallback to override from.
package com.heytap.mcssdk.callback;

public class PushAdapter implements PushCallback {
    @Override
    public void onRegister(int responseCode, String registerID) {
    }
}
