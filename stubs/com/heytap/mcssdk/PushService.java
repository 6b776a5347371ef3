// Stand-in for OPPO/HeyTap push SDK (com.heytap.mcssdk 2.x, not served): the service an app's OPPO push service extends.
package com.heytap.mcssdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
