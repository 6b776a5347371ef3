/*
 * Watches the device's image tables for new entries and reports the ones whose file path looks
 * like a screenshot. init starts a background HandlerThread and registers one MediaContentObserver
 * for the internal image URI and one for the external image URI. When either changes, the observer
 * queries the newest row, and handleMediaRowData runs its path through the keyword check before
 * calling the stored callback. The single shared instance holds the thread, handler, observers and
 * callback, and unregister tears them down so that a later init can rebuild them.
 */
package com.melvimex.sesame.util;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.util.Log;

import com.melvimex.base.BaseApplication;
import com.netease.nim.uikit.impl.preference.SPUtils;

/**
 * 屏幕截图帮助类
 */
public class ScreenCaptureHelper {

    private static final String TAG = "ScreenCaptureHelper";

    /**
     * Created lazily by getInstance; every field below lives on this one shared object.
     */
    private static ScreenCaptureHelper instance;

    //读取媒体数据库时需要读取的列
    private static final String[] MEDIA_PROJECTIONS = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
    };


    /**
     * 截屏关键字，与获取到的图片路径做字符串匹配，来判断是否为截屏图片
     */
    //关键字集合
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap"};


    /**
     * Kept so that unregister can detach the same observer instances that init registered.
     */
    private ContentObserver mInternalObserver;
    private ContentObserver mExternalObserver;

    //子线程
    private HandlerThread mHandlerThread;

    //子线程handler
    private Handler mHandler;

    public interface OnScreenshotCallback {
        void callback(String path);
    }

    /**
     * Assigned only inside init's rebuild branch, so calling init while the thread is still alive
     * keeps the earlier callback.
     */
    private OnScreenshotCallback callback;

    /**
     * Creates the helper on the first call and returns that same object on every later call.
     */
    public static ScreenCaptureHelper getInstance() {
        if (instance == null) {
            instance = new ScreenCaptureHelper();
        }
        return instance;
    }

    /**
     * Starts watching with a callback that saves each screenshot path under the preference key
     * "screen.shot", the same key that unregister resets.
     */
    public void resumeCaptureObservable() {
        init(path -> SPUtils.getInstance().put("screen.shot", path));
    }

    /**
     * Rebuilds the thread, handler and observers only when no live thread and handler exist, so
     * repeated calls do not register duplicate observers.
     */
    public void init(OnScreenshotCallback callback) {
        //开启一个子线程
        if (mHandlerThread == null || mHandler == null || !mHandlerThread.isAlive()) {
            mHandlerThread = new HandlerThread("Screenshot_Observer");
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper());

            // Both observers are bound to mHandler, so onChange and the database query run on the
            // background thread rather than the main thread.
            mInternalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, mHandler);
            mExternalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mHandler);
            //开始监听
            BaseApplication.Companion.getINSTANCE().getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, mInternalObserver);
            // notifyForDescendants is false for both registrations, so only notifications on these
            // two collection URIs are watched.
            BaseApplication.Companion.getINSTANCE().getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mExternalObserver);
            this.callback = callback;
        }
    }

    /**
     * 取消注册
     */
    public void unregister() {
        // The null checks let unregister be called before init without failing.
        if (mInternalObserver != null) {
            BaseApplication.Companion.getINSTANCE().getContentResolver().unregisterContentObserver(mInternalObserver);
        }
        if (mExternalObserver != null) {
            BaseApplication.Companion.getINSTANCE().getContentResolver().unregisterContentObserver(mExternalObserver);
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        // Quitting the thread and clearing mHandler makes the next init take its rebuild branch.
        mHandler = null;
        // Resets the stored path to an empty string, so a value saved by resumeCaptureObservable
        // does not outlive the session.
        SPUtils.getInstance().put("screen.shot", "");
    }

    /**
     * 处理媒体数据库的改变时回调
     */
    private void handleMediaContentChange(Uri contentUri) {
        // Declared outside the try block so that finally can close the cursor on every exit path.
        Cursor cursor = null;
        try {
            // 数据改变时查询数据库中最后加入的一条数据
            cursor = BaseApplication.Companion.getINSTANCE().getContentResolver().query(
                    contentUri,
                    MEDIA_PROJECTIONS,
                    null,
                    null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " desc");

            // A null cursor or an empty table ends handling without calling the callback.
            if (cursor == null) {
                return;
            }
            if (!cursor.moveToFirst()) {
                return;
            }
            // Rows are sorted by DATE_ADDED in descending order, so the first row is the most
            // recently added image.
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            int dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
            String data = cursor.getString(dataIndex);
            long dateTaken = cursor.getLong(dateTakenIndex);

            handleMediaRowData(data, dateTaken);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * 处理获取到的第一行数据
     * checkScreenShot(data):监听手机截图
     */
    private void handleMediaRowData(String data, long dateTaken) {
        // Rechecks the same path every 50 ms while time is at most 500. A path that never matches
        // sleeps at time 0, 50, … 500, which is eleven sleeps or about 550 ms on the handler
        // thread, before it is logged as not a screenshot.
        long time = 0;
        while (!checkScreenShot(data) && time <= 500) {
            Log.d(TAG, "handleMediaRowData: " + time);
            time += 50;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The check is repeated after the loop because the loop ends either on a match or on a
        // timeout.
        if (checkScreenShot(data)) {
            Log.d(TAG, data + " " + dateTaken);
            if (callback != null) {
                callback.callback(data);
            }
        } else {
            Log.d(TAG, "Not screenshot event");
        }
    }

    /**
     * 判断指定的路径是否为截图
     */
    private boolean checkScreenShot(String data) {
        // Lowercasing lets "Screenshot_1.png" match "screenshot". A null path throws here, and the
        // Exception handler in handleMediaContentChange catches it.
        data = data.toLowerCase();
        for (String keyWork : KEYWORDS) {
            if (data.contains(keyWork)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Remembers its URI so the change handler queries the same table that sent the notification.
     */
    private class MediaContentObserver extends ContentObserver {
        private Uri mContentUri;

        public MediaContentObserver(Uri contentUri, Handler handler) {
            super(handler);
            mContentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.d(TAG, mContentUri.toString());
            handleMediaContentChange(mContentUri);
        }
    }

}
