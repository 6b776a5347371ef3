/*
 * Handles location requests from the chat UI. If NimLocationManager reports location services as
 * off, it shows a Cancel/Settings dialog. Otherwise it opens NewLocationActivity with the caller's
 * callback. Map opening has an empty body.
 */
package com.melvimex.community.provider;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.melvimex.community.helper.NimLocationManager;
import com.melvimex.community.views.activity.NewLocationActivity;
import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.netease.nim.uikit.common.util.log.LogUtil;

public class NimLocationProvider implements LocationProvider {

    /**
     * 请求定位
     */
    @Override
    public void requestLocation(final Context context, final LocationProvider.Callback callback) {
        // In the disabled branch the callback is not passed anywhere, so the caller gets no
        // location from this request even if the user turns location on in Settings.
        if (!NimLocationManager.isLocationEnable(context)) {
            // Declared final so both click listeners below can close the same dialog instance.
            final EasyAlertDialog alertDialog = new EasyAlertDialog(context);
            alertDialog.setMessage("位置服务未开启");
            alertDialog.addNegativeButton("取消", -99999999, -1E8F, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.addPositiveButton("设置", -99999999, -1E8F, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before launching Settings so it is not left behind
                    // when the user returns.
                    alertDialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // startActivity throws if no activity handles the settings action; the catch
                    // logs it so the button press cannot crash the app.
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        LogUtil.e("LOC", "start ACTION_LOCATION_SOURCE_SETTINGS error");
                    }
                }
            });
            alertDialog.show();
        } else {
            // The callback travels with the start call, so NewLocationActivity is responsible for
            // delivering the chosen location.
            NewLocationActivity.start(context, callback);
        }
    }

    /**
     * 未实现打开地图
     */
    @Override
    public void openMap(Context context, double latitude, double longitude, String address) {
    }
}
