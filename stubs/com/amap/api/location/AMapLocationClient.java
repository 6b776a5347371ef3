// Stand-in for the AMap location SDK (com.amap.api.location, not served). The device's position is the setting
// "sesame.location" on this machine (system property, else environment variable SESAME_LOCATION) in the form
// "latitude,longitude[,poi name[,address]]". A fix needs a granted location permission (else error 12); without the
// setting there is no fix (error 13). Results reach the listener on the main thread: once, or every 2 s until
// stopLocation when the option is not one-shot.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private static final long INTERVAL_MS = 2000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locate);
    }

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            // Repeats every 2 s whatever the option holds; the SDK takes the repeat interval from
            // AMapLocationClientOption, which is 2 s unless set.
            if (option.isOnceLocation()) started = false; else handler.postDelayed(this, INTERVAL_MS);
            if (listener != null) listener.onLocationChanged(fix());
        }
    };

    private AMapLocation fix() {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return new AMapLocation(0, 0, 12, "缺少定位权限", "", "");
        }
        String setting = System.getProperty("sesame.location", System.getenv("SESAME_LOCATION"));
        String[] parts = setting == null ? new String[0] : setting.split(",", 4);
        try {
            double latitude = Double.parseDouble(parts[0].trim());
            double longitude = Double.parseDouble(parts[1].trim());
            boolean address = option.isNeedAddress();
            return new AMapLocation(latitude, longitude, 0, "success",
                    address && parts.length > 2 ? parts[2].trim() : "", address && parts.length > 3 ? parts[3].trim() : "");
        } catch (RuntimeException e) {
            return new AMapLocation(0, 0, 13, "定位失败，没有可用的定位数据", "", "");
        }
    }
}
