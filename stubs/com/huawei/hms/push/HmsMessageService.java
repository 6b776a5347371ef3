// Stand-in for Huawei HMS push (com.huawei.hms.push, not served): the service an app's Huawei push service extends.
// HMS Core hands it a new push token in an intent extra "token"; the service passes it to onNewToken.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String token = intent == null ? null : intent.getStringExtra("token");
        if (token != null) onNewToken(token);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }
}
