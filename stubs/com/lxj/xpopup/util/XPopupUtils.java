// Stand-in for XPopup 2.x (com.lxj.xpopup.util.XPopupUtils): sizes of the window and status bar, dp to px,
// layout direction, and saving an image (through the app's XPopupImageLoader) into the pictures album.
package com.lxj.xpopup.util;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class XPopupUtils {
    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static boolean isLayoutRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Copies the image the loader resolves for uri into Pictures/<app label>/ on a background thread, has the
     * media scanner index it, and toasts the outcome on the main thread.
     */
    public static void saveBmpToAlbum(final Context context, final XPopupImageLoader imageLoader, final Object uri) {
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        // Copies at once without requesting storage permission, whereas XPopup asks for it first.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                try {
                    File source = imageLoader.getImageFile(app, uri);
                    if (source != null && source.exists()) {
                        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                String.valueOf(app.getApplicationInfo().loadLabel(app.getPackageManager())));
                        if (dir.isDirectory() || dir.mkdirs()) {
                            File target = new File(dir, System.currentTimeMillis() + ".png");
                            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                                byte[] buffer = new byte[8192];
                                int n;
                                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
                            }
                            MediaScannerConnection.scanFile(app, new String[]{target.getAbsolutePath()}, null, null);
                            saved = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean ok = saved;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(app, ok ? "已保存到相册！" : "保存失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
}
