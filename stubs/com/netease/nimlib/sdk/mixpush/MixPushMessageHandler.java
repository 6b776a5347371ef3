// Stand-in for the NetEase NIM SDK (not served): in-memory IM cloud, see com.netease.nimlib.cloud.NimCloud.
package com.netease.nimlib.sdk.mixpush;

import android.content.Context;

import java.util.Map;

public interface MixPushMessageHandler {
    /** true: the app handled the tap on a vendor push notification. */
    boolean onNotificationClicked(Context context, Map<String, String> payload);

    boolean cleanMixPushNotifications(int pushType);
}
