// Stand-in for the sipphone door-station SDK (com.sipphone.sdk, not served): the service that runs the SIP core
// (SipCoreManager) while it lives, shows a service notification, and opens the chosen activity on an incoming call.
package com.sipphone.sdk;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreListenerBase;

public class SipService extends Service {

    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "sip_service";
    private static volatile SipService instance;

    private Class<? extends Activity> incomingReceivedActivity;

    private final LinphoneCoreListenerBase listener = new LinphoneCoreListenerBase() {
        @Override
        public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
            if (state == LinphoneCall.State.IncomingReceived && incomingReceivedActivity != null) {
                startActivity(new Intent(SipService.this, incomingReceivedActivity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    };

    public static boolean isReady() {
        return instance != null && SipCoreManager.isInstanciated();
    }

    public static SipService instance() {
        if (instance == null) throw new RuntimeException("SipService not instantiated yet");
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SipCoreManager.createAndStart(this).getLc().addListener(listener);
        showNotification("门禁对讲服务运行中");
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        SipCoreManager.destroy();
        hideServiceNotification();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void setActivityToLaunchOnIncomingReceived(Class<? extends Activity> activity) {
        incomingReceivedActivity = activity;
    }

    /** Shows the call in the service notification, or the idle text when call is null. */
    public void refreshIncallIcon(LinphoneCall call) {
        showNotification(call == null ? "门禁对讲服务运行中" : "门禁通话：" + call.getRemoteAddress().getDisplayName());
    }

    public void hideServiceNotification() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    private void showNotification(String text) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "门禁对讲", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        nm.notify(NOTIFICATION_ID, builder.setSmallIcon(android.R.drawable.sym_action_call)
                .setContentTitle("门禁对讲").setContentText(text).build());
    }
}
