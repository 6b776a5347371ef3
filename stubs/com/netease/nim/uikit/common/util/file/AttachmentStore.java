// Stand-in for the NetEase NIM UI kit's AttachmentStore (file copy helper).
package com.netease.nim.uikit.common.util.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AttachmentStore {
    private AttachmentStore() {
    }

    /** Copies srcPath to dstPath (making its folder); returns the bytes copied, or -1 on failure. */
    public static long copy(String srcPath, String dstPath) {
        if (srcPath == null || dstPath == null || !new File(srcPath).isFile()) {
            return -1;
        }
        File dst = new File(dstPath);
        if (dst.getParentFile() != null) {
            dst.getParentFile().mkdirs();
        }
        long total = 0;
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                total += n;
            }
        } catch (IOException e) {
            return -1;
        }
        return total;
    }
}
