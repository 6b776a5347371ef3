// Stand-in for the NetEase NIM SDK (not served): in-memory IM cloud, see com.netease.nimlib.cloud.NimCloud.
package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.cloud.NimCloud;

public final class NIMPushClient {
    private NIMPushClient() {
    }

    /** Kept by the cloud; NimCloud.clickPush hands a tapped notification's payload to it. */
    public static void registerMixPushMessageHandler(MixPushMessageHandler handler) {
        NimCloud.get().setMixPushMessageHandler(handler);
    }
}
