// Stand-in for the NetEase NIM UI kit's ExternalStorage: the kit's cache folder.
package com.netease.nim.uikit.common.util.storage;

import android.content.Context;

import java.io.File;

public final class ExternalStorage {
    private static String appCacheDirName = "nim";

    private ExternalStorage() {
    }

    /** Called by NimUIKit.init with UIKitOptions.appCacheDir. */
    public static void init(Context context, String dirName) {
        if (dirName != null && !dirName.isEmpty()) {
            appCacheDirName = dirName;
        }
        getAppCacheDir(context);
    }

    /** The kit's cache folder (made if missing), under the app's external files dir when there is one. */
    public static String getAppCacheDir(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, appCacheDirName);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
