// Stand-in for the NetEase NIM SDK (not served): in-memory IM cloud, see com.netease.nimlib.cloud.NimCloud.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.cloud.NimCloud;
import com.netease.nimlib.sdk.auth.LoginInfo;

public final class NIMClient {
    private NIMClient() {
    }

    /** Keeps the options; a LoginInfo with an account and a token logs in at once (auto-login). */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NimCloud.get().init(context, info, options);
    }

    public static <T> T getService(Class<T> clazz) {
        return NimCloud.get().service(clazz);
    }

    public static StatusCode getStatus() {
        return NimCloud.get().getStatus();
    }
}
