// Stand-in for vivo push (com.vivo.push, not served). A register id exists only where the phone has vivo's push
// service app installed (package com.vivo.pushservice); elsewhere getRegId answers null, as on other phones.
package com.vivo.push;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.UUID;

public class PushClient {

    private static PushClient instance;

    private final Context context;
    private String regId;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) instance = new PushClient(context);
        return instance;
    }

    public synchronized String getRegId() {
        try {
            context.getPackageManager().getPackageInfo("com.vivo.pushservice", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        // A random local id kept only in memory; real vivo ids come from vivo's server.
        if (regId == null) regId = UUID.randomUUID().toString().replace("-", "");
        return regId;
    }
}
