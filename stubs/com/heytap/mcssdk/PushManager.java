// Stand-in for OPPO/HeyTap push SDK (com.heytap.mcssdk 2.x, not served). Push is supported only where the phone has
// OPPO's push service app installed (package com.coloros.mcs or com.heytap.mcs); there register hands out a register id
// (kept for this app run) through the callback on the main thread, elsewhere it answers nothing, as on other phones.
package com.heytap.mcssdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.heytap.mcssdk.callback.PushCallback;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private String appKey;
    private String appSecret;
    private PushCallback callback;
    private String registerID;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        for (String pkg : new String[]{"com.coloros.mcs", "com.heytap.mcs"}) {
            try {
                context.getPackageManager().getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        synchronized (this) {
            this.context = context.getApplicationContext();
            this.appKey = appKey;
            this.appSecret = appSecret;
            this.callback = callback;
        }
        if (!isSupportPush(context)) return;
        final String id;
        synchronized (this) {
            // The id is made on the device from a random UUID with its dashes removed, giving 32
            // hex digits. The SDK instead gets the id from OPPO's push service.
            if (registerID == null) registerID = UUID.randomUUID().toString().replace("-", "");
            id = registerID;
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onRegister(0, id));
    }

    /** Registers again with the key, secret and callback of the last register call; returns the register id so far. */
    public String getRegister() {
        Context c;
        PushCallback cb;
        synchronized (this) {
            c = context;
            cb = callback;
        }
        if (c != null) register(c, appKey, appSecret, cb);
        return registerID;
    }
}
