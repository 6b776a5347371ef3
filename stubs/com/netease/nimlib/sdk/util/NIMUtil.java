// Stand-in for the NetEase NIM SDK (not served): in-memory IM cloud, see com.netease.nimlib.cloud.NimCloud.
package com.netease.nimlib.sdk.util;

import android.app.Application;
import android.content.Context;

public final class NIMUtil {
    private NIMUtil() {
    }

    public static boolean isMainProcess(Context context) {
        String process;
        try {
            process = Application.getProcessName();
        } catch (RuntimeException e) {
            process = null;
        }
        return process == null || process.equals(context.getPackageName());
    }
}
