// Stand-in for the NetEase NIM UI kit's StorageUtil (only the picture folder is read by the app).
package com.netease.nim.uikit.common.util.storage;

import android.os.Environment;

import java.io.File;

public final class StorageUtil {
    private StorageUtil() {
    }

    /** The device's shared pictures folder (made if missing), ending in "/". */
    public static String getSystemImagePath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
